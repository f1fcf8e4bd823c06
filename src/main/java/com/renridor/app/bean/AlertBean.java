/*
 * Links a stored reminder to the borrowId of its loan; id has no accessor in this class.
 */
package com.renridor.app.bean;

/**
 * A bid reminder set for one loan, stored with DbUtils (id is the auto-increment key).
 */
public class AlertBean {

	private int id;
	private String borrowId;

	public AlertBean() {
	}

	public String getBorrowId() {
		return borrowId;
	}

	public void setBorrowId(String borrowId) {
		this.borrowId = borrowId;
	}
}
