/*
 * Serializable reply with an error code, a uuid and a balance, all read-only; balance is a
 * primitive, so it is 0.0 until set.
 */
package com.renridor.app.bean;

import java.io.Serializable;

public class ChongPayWithDrawResponse implements Serializable {

	private static final long serialVersionUID = -651203574895259915L;
	private String error;
	private String uuid;
	private double balance;

	public String getError() {
		return error;
	}

	public String getUuid() {
		return uuid;
	}

	public double getBalance() {
		return balance;
	}
}
