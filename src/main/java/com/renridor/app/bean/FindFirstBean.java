/*
 * One category: its name is the row text in FindMoreAdapter, and an id sits beside it.
 */
package com.renridor.app.bean;

public class FindFirstBean {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
