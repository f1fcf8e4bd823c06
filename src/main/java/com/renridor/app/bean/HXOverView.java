/*
 * Holds one red packet's text fields; amount is a string, so callers must parse or format it
 * themselves.
 */
package com.renridor.app.bean;

/**
 * A usable red packet; type "1" register, "2" invite, "3" first investment.
 */
public class HXOverView {

	private String msg;
	private String amount;
	private String type;

	public String getMsg() {
		return msg;
	}

	public String getAmount() {
		return amount;
	}

	public String getType() {
		return type;
	}
}
