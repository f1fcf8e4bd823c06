/*
 * One investment row with an investor name, an amount kept as text and a time; all fields are
 * read-only.
 */
package com.renridor.app.bean;

/**
 * invest_time is "date time", split at the space by the adapter.
 */
public class InvestRecordBean {

	private String name;
	private String amount;
	private String invest_time;

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public String getInvest_time() {
		return invest_time;
	}
}
