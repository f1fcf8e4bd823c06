/*
 * One entry of the message list, held as plain strings read through getters; read_status is kept
 * as text and nothing here interprets it.
 */
package com.renridor.app.bean;

public class MessageInfo {

	private String message_id;
	private String title;
	private String time;
	private String read_status;
	private String content;

	public String getMessage_id() {
		return message_id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getRead_status() {
		return read_status;
	}

	public String getContent() {
		return content;
	}
}
