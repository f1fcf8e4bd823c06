/*
 * One entry of the list in YaoYFanXResponse: a name and invest_time, both kept as text.
 */
package com.renridor.app.bean;

import java.io.Serializable;

public class YaoYFanXResult implements Serializable {

	private static final long serialVersionUID = 3102228744887297882L;
	private String name;
	private String invest_time;

	public String getName() {
		return name;
	}

	public String getInvest_time() {
		return invest_time;
	}
}
