/*
 * One invited friend with a name and an effective_time string, both read-only and Serializable
 * along with the reply.
 */
package com.renridor.app.bean;

import java.io.Serializable;

public class InviteFriendDetailResult implements Serializable {

	private static final long serialVersionUID = -3696924657747961324L;
	private String name;
	private String effective_time;

	public String getName() {
		return name;
	}

	public String getEffective_time() {
		return effective_time;
	}
}
