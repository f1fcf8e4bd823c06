/*
 * Two process-wide static flags shared between screens. Being plain statics, they start false
 * again whenever the process restarts.
 */
package com.renridor.app.util;

public class Config {

	/** Set when the app goes to the background: the next screen shown asks for the gesture. */
	public static boolean isGesture;
	/** True while the gesture check screen is open. */
	public static boolean gestureCheckOpen;
}
