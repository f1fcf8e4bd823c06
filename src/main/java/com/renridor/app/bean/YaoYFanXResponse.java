/*
 * A reply holding an error code, hxAmount, hxTotalAmount and inviteFriendsRewardList of
 * YaoYFanXResult entries. Being Serializable, it and its list can travel together as one object.
 */
package com.renridor.app.bean;

import java.io.Serializable;
import java.util.List;

public class YaoYFanXResponse implements Serializable {

	private static final long serialVersionUID = -3026239342489546536L;
	private String error;
	private double hxAmount;
	private double hxTotalAmount;
	private List<YaoYFanXResult> inviteFriendsRewardList;

	public String getError() {
		return error;
	}

	public double getHxAmount() {
		return hxAmount;
	}

	public double getHxTotalAmount() {
		return hxTotalAmount;
	}

	public List<YaoYFanXResult> getInviteFriendsRewardList() {
		return inviteFriendsRewardList;
	}
}
