/*
 * Checks the path from StartActivity through the version check to either the guide or the main
 * screen, using AppDriver to launch activities and follow the ones they start. Server settings and
 * stored app state from one step carry into the next within a test, which is how a second launch
 * finds the guide already done.
 */
package com.renridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renridor.app.customview.WelcomeUpdateDialog;
import com.renridor.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launch from the manifest's launcher: splash, version check, guide (the gesture check: GestureLockJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

	@Test
	public void firstLaunchShowsTheGuideThenTheMainScreenAndNextTimeTheMainScreenAtOnce() {
		AppDriver.server();
		AppDriver app = new AppDriver();
		// A fresh run lands on the guide, and its start button, shown on the last page, leads on
		// to MainActivity.
		Activity guide = app.launch();
		assertTrue(guide instanceof GuideActivity);

		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		AppDriver.idle();
		for (int i = 0; i < pages.getChildCount(); i++) {
			View start = pages.getChildAt(i).findViewById(R.id.btn_guide_start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		assertTrue(app.follow() instanceof MainActivity);

		// A second launch in the same test skips the guide because the first run completed it.
		assertTrue(new AppDriver().launch() instanceof MainActivity);
	}

	@Test
	public void newerVersionAsksToUpdateConfirmOpensTheMarketAndCancelGoesOn() {
		StandInServer server = AppDriver.server();
		// The server reports 411 ("4.11") as the latest version, which this test expects to count
		// as newer, so the splash stops at the update dialog.
		server.setLatestVersion(411, "4.11");
		AppDriver app = new AppDriver();
		assertTrue(app.launch() instanceof StartActivity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WelcomeUpdateDialog);

		// Confirm starts an ACTION_VIEW intent for the market page; cancel then closes the dialog,
		// and the launch carries on to the guide.
		dialog.findViewById(R.id.btn_dialog_confirm).performClick();
		Application application = RuntimeEnvironment.getApplication();
		Intent market = shadowOf(application).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("https://a.app.qq.com/o/simple.jsp?pkgname=com.renridor.app", market.getDataString());

		dialog.findViewById(R.id.btn_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(app.follow() instanceof GuideActivity);
	}

	@Test
	public void aRefusedVersionCheckGoesOnAndLeavingTheSplashStopsItsJump() {
		// Even with the version request refused, the launch still goes on to the guide.
		AppDriver.server().refuse("127");
		assertTrue(new AppDriver().launch() instanceof GuideActivity);

		AppDriver.server().setDown(true);
		ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
		// With the server down, the test idles until the failure toast appears, for at most 20
		// rounds, and then a little longer. After the splash is left and 12 more rounds pass, no
		// activity has been started, so leaving stopped the delayed jump.
		for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
			AppDriver.idle();
		}
		AppDriver.idle();
		AppDriver.idle();
		splash.pause().stop().destroy();
		for (int i = 0; i < 12; i++) {
			AppDriver.idle();
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		StandInServer server = AppDriver.server();
		// Here the version reply is held until the splash has been finished and destroyed; once it
		// is released, it must start nothing either.
		synchronized (server) { // holds the version reply back until the splash is left
			splash = Robolectric.buildActivity(StartActivity.class).setup();
			splash.get().finish();
			splash.pause().stop().destroy();
		}
		for (int i = 0; i < 12; i++) {
			AppDriver.idle();
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
