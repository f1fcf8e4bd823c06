/*
 * Keeps the static instance that getInstance returns, which is null until onCreate runs, and
 * counts activities between onStart and onStop. When that count falls to zero because the user
 * left the app, it raises the two gesture flags that the next resumed screen reads.
 */
package com.renridor.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renridor.app.util.Config;
import com.renridor.app.util.MyConstants;

public class AppContext extends Application {

	private static AppContext instance;

	/** Activities started and not yet stopped: 0 means the app is out of sight. */
	private int started;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStarted(Activity activity) {
				started++;
			}

			// Moving between screens never reaches zero, because the new activity starts before
			// the old one stops: 1 becomes 2 and then 1. Only stopping the last visible screen
			// reaches zero, and even then a finishing activity, a configuration change or an open
			// gesture check raises no flag.
			@Override
			public void onActivityStopped(Activity activity) {
				// Gone to the background (not closed, nor turned): the next screen resumed asks
				// for the gesture, unless the gesture check is the screen left open.
				if (--started == 0 && !activity.isFinishing() && !activity.isChangingConfigurations()
						&& !Config.gestureCheckOpen) {
					Config.isGesture = true;
					MyConstants.GESTURE_COUNT = 1;
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
