/*
 * Describes one entry of HomeBiaoResponse.qualityBids as a flat set of fields with accessors and
 * no logic. Most numeric fields are boxed and may be null, but repayment_type_id and
 * is_newuser_bid are primitives that default to 0 and false.
 */
package com.renridor.app.bean;

import java.io.Serializable;

//标详情实体
public class HomeBiaoResponseResult implements Serializable {
	
	/**
	 * Fixed serial version: changing it makes instances serialized under the old value fail to
	 * deserialize, while adding fields under the same value stays compatible.
	 */
	private static final long serialVersionUID = 2902337103575449710L;
	private Long id;
	private Long user_id;
	private String title;
	/**
	 * Boxed Double, as are amount and has_invested_amount, so unboxing a null into a double throws
	 * NullPointerException.
	 */
	private Double loan_schedule;
	/**
	 * apr and profitsforwan are kept as text, so any arithmetic on them needs parsing first.
	 */
	private String profitsforwan;
	private String apr;
	private Double amount;
	private Integer period_unit;
	private Integer period;
	/**
	 * Primitive, unlike the other numeric fields, so an absent value reads 0 and cannot be told
	 * apart from a real 0.
	 */
	private int repayment_type_id;
	private Double has_invested_amount;
	private String repayment_type_name;
	
	private String bids_vip_pwd;//是否需要输入VIP密码
	
	private String start_invest_time;// 投标开始时间
	
	private boolean is_newuser_bid; //是否为新手标

	public String getStart_invest_time() {
		return start_invest_time;
	}
	public void setStart_invest_time(String start_invest_time) {
		this.start_invest_time = start_invest_time;
	}
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getUser_id() {
		return user_id;
	}
	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Double getLoan_schedule() {
		return loan_schedule;
	}
	public void setLoan_schedule(Double loan_schedule) {
		this.loan_schedule = loan_schedule;
	}
	public String getApr() {
		return apr;
	}
	public void setApr(String apr) {
		this.apr = apr;
	}
	public Double getAmount() {
		return amount;
	}
	public void setAmount(Double amount) {
		this.amount = amount;
	}
	public Integer getPeriod_unit() {
		return period_unit;
	}
	public void setPeriod_unit(Integer period_unit) {
		this.period_unit = period_unit;
	}
	public Integer getPeriod() {
		return period;
	}
	public void setPeriod(Integer period) {
		this.period = period;
	}
	public Double getHas_invested_amount() {
		return has_invested_amount;
	}
	public void setHas_invested_amount(Double has_invested_amount) {
		this.has_invested_amount = has_invested_amount;
	}
	public String getRepayment_type_name() {
		return repayment_type_name;
	}
	public void setRepayment_type_name(String repayment_type_name) {
		this.repayment_type_name = repayment_type_name;
	}
	public int getRepayment_type_id() {
		return repayment_type_id;
	}
	public void setRepayment_type_id(int repayment_type_id) {
		this.repayment_type_id = repayment_type_id;
	}
	public String getBids_vip_pwd() {
		return bids_vip_pwd;
	}
	public void setBids_vip_pwd(String bids_vip_pwd) {
		this.bids_vip_pwd = bids_vip_pwd;
	}
	/**
	 * Because the getter is named isIs_newuser_bid, JavaBeans naming gives the boolean property
	 * the name is_newuser_bid; renaming this pair changes that property name.
	 */
	public boolean isIs_newuser_bid() {
		return is_newuser_bid;
	}
	public void setIs_newuser_bid(boolean is_newuser_bid) {
		this.is_newuser_bid = is_newuser_bid;
	}
	public String getProfitsforwan() {
		return profitsforwan;
	}
	public void setProfitsforwan(String profitsforwan) {
		this.profitsforwan = profitsforwan;
	}
}
