/*
 * Adds no fields; it only gives the inherited record its own type for this list and its own
 * serialVersionUID.
 */
package com.renridor.app.bean;

/**
 * An invited friend in the invitation red packet's list: the same record (name, effective_time)
 * as in the invitation records.
 */
public class YaoYRedPacketResult extends InviteFriendDetailResult {

	private static final long serialVersionUID = -3521289658049934810L;
}
