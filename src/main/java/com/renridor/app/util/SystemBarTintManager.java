/*
 * Adds a view as tall as the status bar to the top of the activity's decor view and paints it with
 * a drawable or colour resource. setStatusBarTintEnabled(true) must come first, because until then
 * setStatusBarTintResource does nothing.
 */
package com.renridor.app.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the status bar area of an activity's window with a colour or drawable resource.
 */
public class SystemBarTintManager {

	private final Activity activity;
	private boolean enabled;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setStatusBarTintResource(int res) {
		if (!enabled) {
			return;
		}
		// The height is the framework's "status_bar_height" dimension; if that resource is not
		// found, the view is added with height 0. Each call adds another view over any earlier
		// one.
		int heightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = heightId > 0 ? activity.getResources().getDimensionPixelSize(heightId) : 0;
		View tint = new View(activity);
		tint.setBackgroundResource(res);
		((ViewGroup) activity.getWindow().getDecorView()).addView(tint,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
	}
}
