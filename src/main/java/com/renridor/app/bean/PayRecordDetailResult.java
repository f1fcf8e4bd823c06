/*
 * Holds one record's receive_corpus, receive_interest, receive_periods, receive_status and
 * receive_time, plus product_id and contract_no, all as Strings with plain accessors and no logic.
 */
package com.renridor.app.bean;

import java.io.Serializable;

public class PayRecordDetailResult implements Serializable{

	/**
	 * Fixed serial version; keep it unchanged so stored instances still deserialize.
	 */
	private static final long serialVersionUID = -147655749661841833L;
	/**
	 * Amounts are text here, unlike the Double amounts in PayRecordResult. Summing them needs
	 * parsing, and a null value must be handled before Double.parseDouble, which throws on null.
	 */
	private String receive_corpus;
	private String receive_interest;
	private String receive_periods;
	private String receive_status;
	private String receive_time;
	private String product_id;
	private String contract_no;
	
	public String getReceive_corpus() {
		return receive_corpus;
	}
	public void setReceive_corpus(String receive_corpus) {
		this.receive_corpus = receive_corpus;
	}
	public String getReceive_interest() {
		return receive_interest;
	}
	public void setReceive_interest(String receive_interest) {
		this.receive_interest = receive_interest;
	}
	public String getReceive_periods() {
		return receive_periods;
	}
	public void setReceive_periods(String receive_periods) {
		this.receive_periods = receive_periods;
	}
	public String getReceive_status() {
		return receive_status;
	}
	public void setReceive_status(String receive_status) {
		this.receive_status = receive_status;
	}
	public String getReceive_time() {
		return receive_time;
	}
	public void setReceive_time(String receive_time) {
		this.receive_time = receive_time;
	}
	/**
	 * Setters come before getters for these two fields; the order has no effect on behaviour.
	 */
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setContract_no(String contract_no) {
		this.contract_no = contract_no;
	}
	public String getContract_no() {
		return contract_no;
	}
	
	
}
