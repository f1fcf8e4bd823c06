/*
 * A reply with an error code, a message, the PayRecordDetailResult rows and pact text, all read
 * through getters only.
 */
package com.renridor.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Passed on as an intent extra, so it and its list are Serializable.
 */
public class PayRecordDetailResponse implements Serializable {

	/**
	 * A fixed id keeps an instance readable across builds while the fields stay compatible.
	 */
	private static final long serialVersionUID = -2875293200062377941L;
	private String error;
	private String msg;
	private List<PayRecordDetailResult> list;
	private String pact;

	public String getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public List<PayRecordDetailResult> getList() {
		return list;
	}

	public String getPact() {
		return pact;
	}
}
