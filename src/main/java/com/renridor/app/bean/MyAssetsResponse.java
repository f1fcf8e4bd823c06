/*
 * Holds money totals as boxed Doubles, plus an int error code, an unread count kept as text and a
 * path string. It only stores and returns these values.
 */
package com.renridor.app.bean;

import java.io.Serializable;

public class MyAssetsResponse implements Serializable {

	private static final long serialVersionUID = 3237431749015724969L;

	/** 未登录 -1 代表登录成功 */
	private int error;

	/** 可用余额 */
	private Double balance;
	
	/** 总资产 */
	private Double All_assets;
	/** 冻结金额 */
	private Double freeze;
	
	/** 待收本金 */
	private Double Allwait_receive_corpus;
	
	/** 待收利息 */
	private Double Allwait_receive_interest;
	
	/**
	 * Kept as a String, so any numeric use needs parsing first.
	 */
	private String unReadCount;
	// 请求图片的接口地址
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Primitive, so an unset value reads 0; only a value above 0 counts as success, -100 as a lost
	 * session.
	 */
	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	/**
	 * Under JavaBeans naming this getter exposes the property as lower-case all_assets, while the
	 * field itself is All_assets.
	 */
	public Double getAll_assets() {
		return All_assets;
	}

	/**
	 * The parameter differs from the field only in case, which is why the bare name assigns the
	 * field; renaming the parameter to All_assets would turn this line into a self-assignment.
	 */
	public void setAll_assets(Double all_assets) {
		All_assets = all_assets;
	}

	public Double getFreeze() {
		return freeze;
	}

	public void setFreeze(Double freeze) {
		this.freeze = freeze;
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

	public String getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(String unReadCount) {
		this.unReadCount = unReadCount;
	}
	
	
	
	
}
