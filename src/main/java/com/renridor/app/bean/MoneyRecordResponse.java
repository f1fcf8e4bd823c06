/*
 * One reply of fund records: an error code, the count totleNum, and the MoneyRecordResult entries
 * it carries, all read-only through getters.
 */
package com.renridor.app.bean;

import java.io.Serializable;
import java.util.List;

public class MoneyRecordResponse implements Serializable {

	private static final long serialVersionUID = 2671521945691753783L;
	private String error;
	private int totleNum;
	private List<MoneyRecordResult> list;

	public String getError() {
		return error;
	}

	public int getTotleNum() {
		return totleNum;
	}

	public List<MoneyRecordResult> getList() {
		return list;
	}
}
