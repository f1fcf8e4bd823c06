/*
 * Holds one static flag, which AppContext sets and the tests reset before each case.
 */
package com.renridor.app.util;

public class MyConstants {

	/** 1 when the gesture lock is to be asked for on return from the background. */
	public static int GESTURE_COUNT;
}
