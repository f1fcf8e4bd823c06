/*
 * A reply holding an error code, hxAmount, hxDeductibleAmount and inviteRecordList of
 * YaoYRedPacketResult entries, all read-only through getters.
 */
package com.renridor.app.bean;

import java.io.Serializable;
import java.util.List;

public class YaoYRedPacketResponse implements Serializable {

	private static final long serialVersionUID = -172237242060633201L;
	private String error;
	private double hxAmount;
	private double hxDeductibleAmount;
	private List<YaoYRedPacketResult> inviteRecordList;

	public String getError() {
		return error;
	}

	public double getHxAmount() {
		return hxAmount;
	}

	public double getHxDeductibleAmount() {
		return hxDeductibleAmount;
	}

	public List<YaoYRedPacketResult> getInviteRecordList() {
		return inviteRecordList;
	}
}
