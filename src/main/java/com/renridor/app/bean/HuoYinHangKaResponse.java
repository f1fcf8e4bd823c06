/*
 * Serializable reply with an error code and a list of HuoYinHangKaResult cards; the list has no
 * initializer, so it may be null.
 */
package com.renridor.app.bean;

import java.io.Serializable;
import java.util.List;

public class HuoYinHangKaResponse implements Serializable {

	private static final long serialVersionUID = -533446135244924212L;
	private String error;
	private List<HuoYinHangKaResult> list;

	public String getError() {
		return error;
	}

	public List<HuoYinHangKaResult> getList() {
		return list;
	}
}
