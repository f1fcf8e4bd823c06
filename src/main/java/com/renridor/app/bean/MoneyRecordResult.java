/*
 * One fund record as it arrives: a remark, the time as text, a type code and the amount, read
 * through getters only.
 */
package com.renridor.app.bean;

import java.io.Serializable;

/**
 * One fund record; type 1 and 4 are money in, 2 and 3 money out.
 */
public class MoneyRecordResult implements Serializable {

	private static final long serialVersionUID = -3720958657989204912L;
	private String operation_remark;
	private String time;
	private int type;
	/**
	 * A double, so sums built from many amounts can carry binary rounding.
	 */
	private double amount;

	public String getOperation_remark() {
		return operation_remark;
	}

	public String getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public double getAmount() {
		return amount;
	}
}
