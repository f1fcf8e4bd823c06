/*
 * Serializable page of invite records along with the reply's error code and msg. totleNum is a
 * primitive int, so it reads 0 when unset, and the record list stays null until filled.
 */
package com.renridor.app.bean;

import java.io.Serializable;
import java.util.List;

public class InviteFriendDetailResponse implements Serializable {

	private static final long serialVersionUID = -3470532647126757975L;
	private String error;
	private String msg;
	private int totleNum;
	private List<InviteFriendDetailResult> inviteRecordList;

	public String getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public int getTotleNum() {
		return totleNum;
	}

	public List<InviteFriendDetailResult> getInviteRecordList() {
		return inviteRecordList;
	}
}
