/*
 * Holds one investment listing entirely as Strings, including amounts, rates, periods, flags and
 * status, so callers must parse values themselves. It is filled once through the single all-fields
 * constructor and can be changed afterwards through the setters. It does not implement
 * Serializable.
 */
package com.renridor.app.bean;

public class InvestBean {

	 /**
	  * Every field is a String, so a missing value is null, and numeric ones such as amount or
	  * min_invest_amount need parsing before comparison or arithmetic.
	  */
	 private String amount;
	 private String apr;
	 private String average_invest_amount;
	 
	 private String bids_vip_pwd;
	 /**
	  * entityId and id are separate fields, and nothing here keeps them in step.
	  */
	 private String entityId;
	 
	 private String id;
	 /**
	  * Stored as text, whereas HomeBiaoResponseResult keeps a field of the same name as a
	  * primitive boolean.
	  */
	 private String is_newuser_bid;
	 private String loan_schedule;
	 private String min_invest_amount;
	 private String no;
	 private String period;
	 private String period_unit;
	 private String persistent;
	 private String repay_name;
	 private String repayment_type_id;
	 private String show_type;
	 /**
	  * Its accessors are getStart_invest_timeString and setStart_invest_timeString, not the
	  * start_invest_time names used by HomeBiaoResponseResult and PayRecordResult.
	  */
	 private String start_invest_timeString;
	 /**
	  * status and strStatus are independent fields; setting one does not update the other.
	  */
	 private String status;
	 private String strStatus;
	 private String title;
	 private String user_id;
	/**
	 * Returns the raw text exactly as it was passed to the constructor or the last setter call.
	 */
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getApr() {
		return apr;
	}
	public void setApr(String apr) {
		this.apr = apr;
	}
	public String getAverage_invest_amount() {
		return average_invest_amount;
	}
	public void setAverage_invest_amount(String average_invest_amount) {
		this.average_invest_amount = average_invest_amount;
	}
	public String getBids_vip_pwd() {
		return bids_vip_pwd;
	}
	public void setBids_vip_pwd(String bids_vip_pwd) {
		this.bids_vip_pwd = bids_vip_pwd;
	}
	public String getEntityId() {
		return entityId;
	}
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIs_newuser_bid() {
		return is_newuser_bid;
	}
	public void setIs_newuser_bid(String is_newuser_bid) {
		this.is_newuser_bid = is_newuser_bid;
	}
	public String getLoan_schedule() {
		return loan_schedule;
	}
	public void setLoan_schedule(String loan_schedule) {
		this.loan_schedule = loan_schedule;
	}
	public String getMin_invest_amount() {
		return min_invest_amount;
	}
	public void setMin_invest_amount(String min_invest_amount) {
		this.min_invest_amount = min_invest_amount;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public String getPeriod_unit() {
		return period_unit;
	}
	public void setPeriod_unit(String period_unit) {
		this.period_unit = period_unit;
	}
	public String getPersistent() {
		return persistent;
	}
	public void setPersistent(String persistent) {
		this.persistent = persistent;
	}
	public String getRepay_name() {
		return repay_name;
	}
	public void setRepay_name(String repay_name) {
		this.repay_name = repay_name;
	}
	public String getRepayment_type_id() {
		return repayment_type_id;
	}
	public void setRepayment_type_id(String repayment_type_id) {
		this.repayment_type_id = repayment_type_id;
	}
	public String getShow_type() {
		return show_type;
	}
	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}
	public String getStart_invest_timeString() {
		return start_invest_timeString;
	}
	public void setStart_invest_timeString(String start_invest_timeString) {
		this.start_invest_timeString = start_invest_timeString;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStrStatus() {
		return strStatus;
	}
	public void setStrStatus(String strStatus) {
		this.strStatus = strStatus;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	 /**
	  * This is the only constructor, so Java adds no no-arg constructor and every instance needs
	  * all 21 values. The parameters are positional Strings in field order, so swapping two still
	  * compiles and silently stores each value in the wrong field.
	  */
	 public InvestBean(String amount, String apr, String average_invest_amount,
				String bids_vip_pwd, String entityId, String id,
				String is_newuser_bid, String loan_schedule,
				String min_invest_amount, String no, String period,
				String period_unit, String persistent, String repay_name,
				String repayment_type_id, String show_type,
				String start_invest_timeString, String status,
				String strStatus, String title, String user_id) {
			// Explicit call to Object's constructor, with no effect beyond the implicit call.
			super();
			// Each argument is stored as given, with no null check or trimming, so a null argument
			// leaves that field null.
			this.amount = amount;
			this.apr = apr;
			this.average_invest_amount = average_invest_amount;
			this.bids_vip_pwd = bids_vip_pwd;
			this.entityId = entityId;
			this.id = id;
			this.is_newuser_bid = is_newuser_bid;
			this.loan_schedule = loan_schedule;
			this.min_invest_amount = min_invest_amount;
			this.no = no;
			this.period = period;
			this.period_unit = period_unit;
			this.persistent = persistent;
			this.repay_name = repay_name;
			this.repayment_type_id = repayment_type_id;
			this.show_type = show_type;
			this.start_invest_timeString = start_invest_timeString;
			this.status = status;
			this.strStatus = strStatus;
			this.title = title;
			this.user_id = user_id;
		}
	
}
