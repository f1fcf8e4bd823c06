/*
 * Carries an error, a message, and invite size and amount values, all as Strings, so inviteSize
 * and inviteAmount need parsing before any arithmetic.
 */
package com.renridor.app.bean;

import java.io.Serializable;

public class InviteFriendResponse implements Serializable {

	/**
	 * Fixed serial version; changing it stops instances written under the old value from
	 * deserializing.
	 */
	private static final long serialVersionUID = -2666868891030418851L;
	private String error;
	private String msg;
	private String inviteSize;
	private String inviteAmount;
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getInviteSize() {
		return inviteSize;
	}
	public void setInviteSize(String inviteSize) {
		this.inviteSize = inviteSize;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getInviteAmount() {
		return inviteAmount;
	}
	public void setInviteAmount(String inviteAmount) {
		this.inviteAmount = inviteAmount;
	}
	
	
}
