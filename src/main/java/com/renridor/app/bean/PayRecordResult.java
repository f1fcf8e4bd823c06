/*
 * Holds one record's bid_id, invest_id, invest_amount, invest_interest, three time strings, title
 * and apr, with plain accessors and no logic.
 */
package com.renridor.app.bean;

import java.io.Serializable;

public class PayRecordResult implements Serializable {

	/**
	 * Fixed serial version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -6948298578851918712L;
	private String bid_id;
	/**
	 * Boxed Doubles, so both may be null, and unboxing a null into a double throws
	 * NullPointerException.
	 */
	private Double invest_amount;
	private Double invest_interest;
	/**
	 * repay_time, time and start_invest_time are raw Strings; nothing here parses or orders them.
	 */
	private String repay_time;
	private String time;
	private String title;
	/**
	 * apr stays text, unlike invest_amount, so any rate arithmetic needs parsing.
	 */
	private String apr;
	private String start_invest_time;
	private String invest_id;

	public String getStart_invest_time() {
		return start_invest_time;
	}

	public void setStart_invest_time(String start_invest_time) {
		this.start_invest_time = start_invest_time;
	}

	public String getInvest_id() {
		return invest_id;
	}

	public void setInvest_id(String invest_id) {
		this.invest_id = invest_id;
	}

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public Double getInvest_amount() {
		return invest_amount;
	}

	public void setInvest_amount(Double invest_amount) {
		this.invest_amount = invest_amount;
	}

	public Double getInvest_interest() {
		return invest_interest;
	}

	public void setInvest_interest(Double invest_interest) {
		this.invest_interest = invest_interest;
	}

	public String getRepay_time() {
		return repay_time;
	}

	public void setRepay_time(String repay_time) {
		this.repay_time = repay_time;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
