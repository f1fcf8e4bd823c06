/*
 * Being Serializable lets a card travel in Intent extras; it holds the account, the holder name
 * and the bank name as read-only strings.
 */
package com.renridor.app.bean;

import java.io.Serializable;

/**
 * A bound bank card.
 */
public class HuoYinHangKaResult implements Serializable {

	private static final long serialVersionUID = -2155044242747779381L;
	private String account;
	private String accountName;
	private String bankName;

	public String getAccount() {
		return account;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getBankName() {
		return bankName;
	}
}
