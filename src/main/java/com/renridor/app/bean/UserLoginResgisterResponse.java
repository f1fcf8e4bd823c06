/*
 * Holds user and account values entirely as Strings, including the balance, flag-like values and
 * an expiry time. There is one plain getter and setter per field and no logic.
 */
package com.renridor.app.bean;

import java.io.Serializable;

//注册,登陆接口
public class UserLoginResgisterResponse implements Serializable {

	/**
	 * Fixed serial version; keep it so instances serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = -871409398449017186L;

	private String id;
	/**
	 * The balance is text, so it must be parsed before arithmetic, and a null value must be
	 * handled first.
	 */
	private String availableBalance;
	
	private String msg;
	/**
	 * A String here, so success checks compare text, unlike the int error in MyAssetsResponse.
	 */
	private String error;
	private String username;
	private String ipsAcctNo;
	private String ipsAcctName;
	private String auditStat;
	private String mobile;
	/**
	 * hasEmail and isImgCode are named like flags but typed String, so checks compare text rather
	 * than test a boolean. getIsImgCode gives the JavaBeans property the name isImgCode.
	 */
	private String hasEmail;
	private String isImgCode;
	/**
	 * An unparsed String; nothing here compares it with the current time.
	 */
	private String riskExpiryTime;

	public String getRiskExpiryTime() {
		return riskExpiryTime;
	}

	public void setRiskExpiryTime(String riskExpiryTime) {
		this.riskExpiryTime = riskExpiryTime;
	}

	public String getAuditStat() {
		return auditStat;
	}

	public void setAuditStat(String auditStat) {
		this.auditStat = auditStat;
	}

	public String getIpsAcctName() {
		return ipsAcctName;
	}

	public void setIpsAcctName(String ipsAcctName) {
		this.ipsAcctName = ipsAcctName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHasEmail() {
		return hasEmail;
	}

	public void setHasEmail(String hasEmail) {
		this.hasEmail = hasEmail;
	}

	public String getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(String availableBalance) {
		this.availableBalance = availableBalance;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIpsAcctNo() {
		return ipsAcctNo;
	}

	public void setIpsAcctNo(String ipsAcctNo) {
		this.ipsAcctNo = ipsAcctNo;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getIsImgCode() {
		return isImgCode;
	}

	public void setIsImgCode(String isImgCode) {
		this.isImgCode = isImgCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
