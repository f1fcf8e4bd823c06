/*
 * Carries a message, a String error and two Double amounts, hxAmount and hxTotalAmount, through
 * plain accessors.
 */
package com.renridor.app.bean;

import java.io.Serializable;

public class RedPacketResponse implements Serializable {

	private static final long serialVersionUID = 6204793111080112573L;
	private String msg;
	/**
	 * Boxed, so it may be null.
	 */
	private Double hxAmount;
	private String error;
	public Double getHxTotalAmount() {
		return hxTotalAmount;
	}
	public void setHxTotalAmount(Double hxTotalAmount) {
		this.hxTotalAmount = hxTotalAmount;
	}
	/**
	 * Declared after its accessors; Java lets methods use a field declared later in the class.
	 */
	private Double hxTotalAmount;
	
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public Double getHxAmount() {
		return hxAmount;
	}
	public void setHxAmount(Double hxAmount) {
		this.hxAmount = hxAmount;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
    
	
}
