/*
 * Carries an error code, a message and a list of HomeBiaoResponseResult entries; the list setter
 * stores the reference it is given and the getter returns that same reference.
 */
package com.renridor.app.bean;

import java.io.Serializable;
import java.util.List;

public class HomeBiaoResponse implements Serializable {

	private static final long serialVersionUID = 6469404682974117382L;

	/** 错误码 */
	private int error;

	private List<HomeBiaoResponseResult> qualityBids;
	private String msg;
	
	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public List<HomeBiaoResponseResult> getQualityBids() {
		return qualityBids;
	}

	public void setQualityBids(List<HomeBiaoResponseResult> qualityBids) {
		this.qualityBids = qualityBids;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
