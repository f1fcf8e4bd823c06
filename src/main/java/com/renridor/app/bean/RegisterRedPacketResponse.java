/*
 * Holds error, msg and status text, two time Strings and two Double amounts, with plain accessors.
 * No check ties deductible_amount to total_amount.
 */
package com.renridor.app.bean;

import java.io.Serializable;

public class RegisterRedPacketResponse  implements Serializable {

	private static final long serialVersionUID = -205299290986949110L;
	private String error;
	/**
	 * register_time and expiration_time are unparsed text, so comparing them as dates needs
	 * parsing first.
	 */
	private String register_time;
	private String expiration_time;
	/**
	 * Boxed Doubles that may be null; unboxing either without a check throws NullPointerException.
	 */
	private Double total_amount;
	private Double deductible_amount;
	private String msg;
	
	/**
	 * A separate String from error; nothing here derives one from the other.
	 */
	private String status;
	
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getRegister_time() {
		return register_time;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}
	
	public Double getDeductible_amount() {
		return deductible_amount;
	}

	public void setDeductible_amount(Double deductible_amount) {
		this.deductible_amount = deductible_amount;
	}

	public Double getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(Double total_amount) {
		this.total_amount = total_amount;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getExpiration_time() {
		return expiration_time;
	}

	public void setExpiration_time(String expiration_time) {
		this.expiration_time = expiration_time;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
