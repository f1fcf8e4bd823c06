/*
 * Wraps a list of PayRecordResult entries together with a String error, a message, two Double
 * totals and a totalNum count. The accessors store and return values as given.
 */
package com.renridor.app.bean;

import java.io.Serializable;
import java.util.List;

public class PayRecordResponse implements Serializable {

	private static final long serialVersionUID = 3208502958985798141L;

	/**
	 * A String here, while HomeBiaoResponse uses an int error, so checks must compare text.
	 */
	private String error;
	private String msg;
	private List<PayRecordResult> investRecordList;
	private Double Allwait_receive_corpus;
	private Double Allwait_receive_interest;
	/**
	 * Primitive int, so an absent count reads 0. It is set independently of investRecordList and
	 * need not equal that list's size.
	 */
	private int totalNum;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public Double getAllwait_receive_corpus() {
		return Allwait_receive_corpus;
	}

	public void setAllwait_receive_corpus(Double allwait_receive_corpus) {
		Allwait_receive_corpus = allwait_receive_corpus;
	}

	public Double getAllwait_receive_interest() {
		return Allwait_receive_interest;
	}

	public void setAllwait_receive_interest(Double allwait_receive_interest) {
		Allwait_receive_interest = allwait_receive_interest;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<PayRecordResult> getInvestRecordList() {
		return investRecordList;
	}

	public void setInvestRecordList(List<PayRecordResult> investRecordList) {
		this.investRecordList = investRecordList;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

}
