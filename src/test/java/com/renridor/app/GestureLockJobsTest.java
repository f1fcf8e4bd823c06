/*
 * Checks when the gesture lock appears: at launch when a pattern is set, after a return from the
 * background, and never twice for one absence. patternSet stores pattern 0125 and isSet. lock
 * asserts that an intent targets CheckShouShiActivity and builds that screen. The activity
 * controllers drive starts and stops so that AppContext's count reaches zero exactly where a test
 * means the app to be out of sight. setUp clears the static flags and logs user 1 in.
 */
package com.renridor.app;

import static com.renridor.app.AccountJobsTest.app;
import static com.renridor.app.AccountJobsTest.click;
import static com.renridor.app.AccountJobsTest.draw;
import static com.renridor.app.AccountJobsTest.loggedIn;
import static com.renridor.app.AccountJobsTest.next;
import static com.renridor.app.AccountJobsTest.text;
import static com.renridor.app.AccountJobsTest.userInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.renridor.app.customview.LocusPassWordView;
import com.renridor.app.util.Config;
import com.renridor.app.util.MyConstants;
import com.renridor.app.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The gesture lock: set on ShouShiActivity, asked on CheckShouShiActivity at launch and on return. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockJobsTest {

	@Before
	public void setUp() {
		AppDriver.server();
		Config.isGesture = false;
		Config.gestureCheckOpen = false;
		MyConstants.GESTURE_COUNT = 0;
		loggedIn("1", "13800000001");
	}

	private static void patternSet() {
		LocusPassWordView.savePassword(app(), "0125");
		PreferenceUtil.write(app(), "user_info", "isSet", true);
	}

	private static ActivityController<CheckShouShiActivity> lock(Intent intent) {
		assertEquals(CheckShouShiActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CheckShouShiActivity.class, intent).setup();
	}

	/**
	 * AppDriver.launch follows the app from its launcher entry to the lock. After the right
	 * pattern, MainActivity opens and asks for nothing more.
	 */
	@Test
	public void launchingWithAPatternAsksForItOnce() {
		patternSet();
		PreferenceUtil.write(app(), "app_info", "notFirst", true);
		Activity screen = new AppDriver().launch();
		assertTrue(screen instanceof CheckShouShiActivity);
		draw(screen, "0125");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(screen, MainActivity.class)).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Stopping the only started screen raises the flag, so the resumed MainActivity opens the lock
	 * with "fogetpassword" "123". MainActivity is then stopped behind the lock, as on a device.
	 * Back is consumed, and the lock stays open.
	 */
	@Test
	public void returningFromTheBackgroundAsksOnceAndBackDoesNotLeaveTheLock() {
		patternSet();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		main.pause().stop();
		main.restart().resume();
		Intent asked = shadowOf(main.get()).getNextStartedActivity();
		assertEquals("123", asked.getStringExtra("fogetpassword"));
		ActivityController<CheckShouShiActivity> check = lock(asked);
		main.pause().stop();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(check.get().onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(check.get().isFinishing());

		// After the right pattern the lock finishes. MainActivity restarts before the lock stops,
		// so the count never reaches zero and nothing is asked. The next full stop and return asks
		// again.
		draw(check.get(), "0125");
		assertTrue(check.get().isFinishing());
		main.restart().resume();
		check.pause().stop().destroy();
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		main.pause().stop();
		main.restart().resume();
		lock(shadowOf(main.get()).getNextStartedActivity());
	}

	/**
	 * The launch lock itself goes to the background and back. Its own stop raises no flag, so the
	 * MainActivity opened after the right pattern asks for nothing.
	 */
	@Test
	public void goingToTheBackgroundWhileTheLaunchLockShowsAsksNoSecondTime() {
		patternSet();
		ActivityController<CheckShouShiActivity> check = lock(
				new Intent(app(), CheckShouShiActivity.class).putExtra("where", "startActivity"));
		check.pause().stop();
		check.restart().resume();
		draw(check.get(), "0125");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(check.get(), MainActivity.class)).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Four wrong draws count down from 4 to 1. The fifth draw, although it is the right pattern,
	 * sends the user to LoginActivity with "ShouShi" "1" and clears the login.
	 */
	@Test
	public void wrongPatternsShowTheAttemptsLeftThenLoginAndForgettingClearsTheLogin() {
		patternSet();
		ActivityController<CheckShouShiActivity> check = lock(
				new Intent(app(), CheckShouShiActivity.class).putExtra("fogetpassword", "123"));
		for (int left = 4; left >= 1; left--) {
			draw(check.get(), "0124");
			assertEquals("密码错误,还可输入" + left + "次", text(check.get(), R.id.login_toast));
		}
		draw(check.get(), "0125");
		assertEquals("1", next(check.get(), LoginActivity.class).getStringExtra("ShouShi"));
		assertNull(userInfo("userId"));
		assertTrue(check.get().isFinishing());
		check.pause().stop().destroy();

		// The forget button leads to LoginActivity with "CheckShouShi" "2" and clears the login.
		// With the pattern stored again, a return from the background still asks for the lock.
		patternSet();
		loggedIn("1", "13800000001");
		check = lock(new Intent(app(), CheckShouShiActivity.class).putExtra("fogetpassword", "123"));
		click(check.get(), R.id.btn_setpassword_reset);
		assertEquals("2", next(check.get(), LoginActivity.class).getStringExtra("CheckShouShi"));
		check.pause().stop().destroy();
		assertNull(userInfo("userId"));
		patternSet();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.pause().stop();
		main.restart().resume();
		lock(shadowOf(main.get()).getNextStartedActivity());
	}
}
