/*
 * The reply to a verification code request: only an error code and a message, read through
 * getters.
 */
package com.renridor.app.bean;

import java.io.Serializable;

public class SendVerifyCodeResponse implements Serializable {

	private static final long serialVersionUID = 3120064639642359190L;
	private String error;
	private String msg;

	public String getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
