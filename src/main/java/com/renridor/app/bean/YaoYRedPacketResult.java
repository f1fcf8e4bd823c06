package com.renridor.app.bean;

import java.io.Serializable;

public class YaoYRedPacketResult implements Serializable {

	private static final long serialVersionUID = -3521289658049934810L;
	private String name;
	private String effective_time;

	public String getName() {
		return name;
	}

	public String getEffective_time() {
		return effective_time;
	}
}
