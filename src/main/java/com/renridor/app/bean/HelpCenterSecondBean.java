/*
 * One article: its title is the row text in HelpCenterSecondAdapter, and it carries its content
 * too.
 */
package com.renridor.app.bean;

public class HelpCenterSecondBean {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
