/*
 * Drives one launch through AppDriver and prints each screen it reaches; nothing is asserted, so
 * the printed lines are the only result.
 */
package com.renridor.app;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host, against the stand-in server on this machine:
 * `mvn -q test -Dtest=Launch`. It follows the app from the launcher activity to the screen it
 * settles on and prints that screen and its texts; on the first-run guide it goes through the
 * guide as a person would and prints the screen after it. Not a test: surefire's default pattern
 * does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		AppDriver app = new AppDriver();
		Activity screen = print(app.launch());
		if (screen instanceof GuideActivity) {
			android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) screen.findViewById(R.id.vp_guide);
			// Jumps to the last guide page, then clicks the start button on whichever loaded page
			// shows it, without depending on which pager child holds that page.
			pages.setCurrentItem(pages.getAdapter().getCount() - 1);
			AppDriver.idle();
			for (int i = 0; i < pages.getChildCount(); i++) {
				View start = pages.getChildAt(i).findViewById(R.id.btn_guide_start);
				if (start.getVisibility() == View.VISIBLE) {
					start.performClick();
				}
			}
			print(app.follow());
		}
	}

	/**
	 * Returns the printed screen so the call can wrap launch() and follow() directly.
	 */
	private static Activity print(Activity screen) {
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : AppDriver.texts(screen)) {
			System.out.println("  " + text);
		}
		return screen;
	}
}
