/*
 * Holds one entry's title, shown by AboutUsAdapter; nothing in this class sets it.
 */
package com.renridor.app.bean;

public class AboutUsBean {

	private String title;

	public String getTitle() {
		return title;
	}
}
