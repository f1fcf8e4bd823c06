/*
 * Tests MainActivity's four tabs, found by tags "tab0" to "tab3", and the home tab's content from
 * the StandInServer: the banner, a wheel of featured loans, the shortcuts and pull-to-refresh.
 * main builds the screen with an optional "which" extra and idles for the home request. next takes
 * intents off the application-wide queue. The server's down, refuse and loan-status switches set
 * up the other cases.
 */
package com.renridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renridor.app.customview.VIPVerifyDialog;
import com.renridor.app.fragment.Fragment1;
import com.renridor.app.fragment.Fragment2;
import com.renridor.app.fragment.Fragment3;
import com.renridor.app.fragment.Fragment4;
import com.renridor.app.http.Url;
import com.renridor.server.StandInServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs and the home tab (OPT 122). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	private static final Class<?>[] TABS = {Fragment1.class, Fragment2.class, Fragment3.class, Fragment4.class};

	/**
	 * "which" "1" opens the second tab. The bottom bar is then tapped from the last tab to the
	 * first, and each tap must leave exactly one tab visible.
	 */
	@Test
	public void whichPicksTheTabAndTheBottomBarSwitchesThem() {
		AppDriver.server();
		FragmentActivity main = main("1");
		assertShown(main, 1);

		int[] tabs = {R.id.in_layout_1, R.id.in_layout_2, R.id.in_layout_3, R.id.in_layout_4};
		View bar = main.findViewById(R.id.bottom_layout_main);
		for (int i = tabs.length - 1; i >= 0; i--) {
			bar.findViewById(tabs[i]).performClick();
			AppDriver.idle();
			assertShown(main, i);
		}
	}

	@Test
	public void homeShowsBannersAndQualityLoansAndOpensTheirPages() {
		StandInServer server = AppDriver.server();
		FragmentActivity main = main(null);
		View home = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();

		// The banner's ViewPager is the container's first child and holds two pages.
		ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.home_convenientBanner)).getChildAt(0);
		assertEquals(2, banner.getAdapter().getCount());
		banner.getChildAt(0).performClick();
		assertEquals(server.getBaseAddress() + "/public/apphtml5/app/platformActivity.html", next().getStringExtra("url"));

		// The wheel shows three loans, and the term and amount fields follow the front one. The
		// expected amounts equal 10,000 at the loan's rate over its term: 10,000 × 10.8% × 12/12 =
		// 1,080.00, and after turning, 10,000 × 12.0% × 30/365 = 98.63.
		ViewGroup wheel = wheel(home);
		assertEquals(3, wheel.getChildCount());
		String[] labels = {"尊享标", "新手标", "优选标"};
		String[] rates = {"10.8%", "12.0%", "9.6%"};
		for (int i = 0; i < 3; i++) {
			assertEquals(labels[i], text(wheel.getChildAt(i), R.id.new_username));
			assertEquals(rates[i], text(wheel.getChildAt(i), R.id.loopView0_tv1));
		}
		assertEquals("12个月", text(home, R.id.tv_xiangmu_qixian) + text(home, R.id.tv_xiangmu_time));
		assertEquals("1,080.00", text(home, R.id.tv_wannian_shouyi));
		turnToNext(wheel);
		assertEquals("30日", text(home, R.id.tv_xiangmu_qixian) + text(home, R.id.tv_xiangmu_time));
		assertEquals("98.63", text(home, R.id.tv_wannian_shouyi));

		// Buying from the third loan opens its detail, loan 103. The first loan asks for a VIP
		// code in a dialog: a wrong code shows a toast and starts nothing, and the accepted code
		// opens loan 101.
		wheel.getChildAt(2).findViewById(R.id.tv_qianggou).performClick();
		Intent detail = next();
		assertEquals(InvestDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("borrowId"));

		wheel.getChildAt(0).findViewById(R.id.iv_yuan).performClick();
		VIPVerifyDialog vip = (VIPVerifyDialog) ShadowDialog.getLatestDialog();
		vip.et_vip_verify.setText("1234");
		vip.findViewById(R.id.btn_dialog_confirm).performClick();
		assertEquals("VIP验证码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(next() == null);
		vip.et_vip_verify.setText("8888");
		vip.findViewById(R.id.btn_dialog_confirm).performClick();
		assertEquals("101", next().getStringExtra("borrowId"));

		// The first three shortcuts open the web page constants in order, and the fourth opens its
		// own activity. Sharing with no user stored goes to login.
		String[] pages = {Url.NEWER_GUIDE, Url.FIND_ACTIVITY, Url.DATA_PLATFORM};
		View shortcuts = home.findViewById(R.id.myBottomLayout);
		int[] ids = {R.id.in_layout_1, R.id.in_layout_2, R.id.in_layout_3, R.id.in_layout_4};
		for (int i = 0; i < 3; i++) {
			shortcuts.findViewById(ids[i]).performClick();
			assertEquals(pages[i], next().getStringExtra("url"));
		}
		shortcuts.findViewById(ids[3]).performClick();
		assertEquals(MoreSaftyWebViewActivity.class.getName(), next().getComponent().getClassName());

		home.findViewById(R.id.share_ly).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void pullToRefreshShowsTheNewQualityLoans() {
		StandInServer server = AppDriver.server();
		FragmentActivity main = main(null);
		View home = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();

		// Between the loads loan 101 is lent in full: the home list starts at 102 then.
		server.setLoanStatus("101", "1");
		pull(home);

		ViewGroup wheel = wheel(home);
		// After the reload the wheel begins with the next loan. Turning brings the 9.6% loan to
		// the front with a six-month term: 10,000 × 9.6% × 6/12 = 480.00.
		assertEquals("新手标", text(wheel.getChildAt(0), R.id.new_username));
		turnToNext(wheel);
		assertEquals("6个月", text(home, R.id.tv_xiangmu_qixian) + text(home, R.id.tv_xiangmu_time));
		assertEquals("480.00", text(home, R.id.tv_wannian_shouyi));
	}

	/**
	 * A dead server shows the connection toast and hides the banner, and a good reply shows it
	 * again. Refusing 122, the request named in the class comment, also hides it.
	 */
	@Test
	public void aFailedRefreshOrNoBannersHideTheBanner() {
		StandInServer server = AppDriver.server();
		View home = main(null).getSupportFragmentManager().findFragmentByTag("tab0").getView();
		View banner = home.findViewById(R.id.home_convenientBanner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		server.setDown(true);
		pull(home);
		assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, banner.getVisibility());
		server.setDown(false);
		pull(home);
		assertEquals(View.VISIBLE, banner.getVisibility());
		server.refuse("122");
		pull(home);
		assertEquals(View.GONE, banner.getVisibility());
	}

	/**
	 * The test passes if no exception is raised. For both a working and a dead server, the screen
	 * is destroyed before any reply arrives, and the three idles then deliver the replies or
	 * failures to the destroyed screen.
	 */
	@Test
	public void leavingTheHomeTabBeforeItsReplyIsQuiet() {
		StandInServer server = AppDriver.server();
		for (boolean down : new boolean[] {false, true}) {
			server.setDown(down);
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
			synchronized (server) { // holds the server's replies back until the screen is gone
				controller.setup();
				AppDriver.pullDown(controller.get().findViewById(R.id.ptf_home));
				controller.pause().stop().destroy();
			}
			AppDriver.idle();
			AppDriver.idle();
			AppDriver.idle();
		}
	}

	/**
	 * Without a network, the home tab says so at once and builds no wheel.
	 */
	@Test
	public void homeWithoutNetworkSaysSo() {
		AppDriver.server();
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		FragmentActivity main = main(null);
		assertEquals("当前网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
		assertTrue(wheel(main.getSupportFragmentManager().findFragmentByTag("tab0").getView()) == null);
	}

	/**
	 * Two idles, a second of looper time in all, let the home request answer before the test
	 * looks.
	 */
	private static FragmentActivity main(String which) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (which != null) {
			intent.putExtra("which", which);
		}
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		AppDriver.idle();
		AppDriver.idle();
		return main;
	}

	/**
	 * Only the chosen tag must hold the expected fragment class and be visible; the other tabs may
	 * be absent or hidden.
	 */
	private static void assertShown(FragmentActivity main, int index) {
		for (int i = 0; i < TABS.length; i++) {
			Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (i == index) {
				assertTrue(TABS[i].isInstance(tab));
				assertTrue(tab.isVisible());
			} else {
				assertFalse(tab != null && tab.isVisible());
			}
		}
	}

	/** The rate wheel that the home tab puts in its container, or null before a load. */
	private static ViewGroup wheel(View home) {
		// The container stays empty until a load fills it, so an empty container shows a failed or
		// skipped load.
		ViewGroup box = (ViewGroup) home.findViewById(R.id.mLoopRotarySwitchView);
		return box.getChildCount() == 0 ? null : (ViewGroup) box.getChildAt(0);
	}

	/** Pulls the home tab down, as a finger would, and waits for the reload. */
	private static void pull(View home) {
		AppDriver.pullDown(home.findViewById(R.id.ptf_home));
		AppDriver.idle();
		AppDriver.idle();
		AppDriver.idle();
	}

	/** Drags the wheel to the left, as a finger would, to bring the next loan to the front. */
	private static void turnToNext(ViewGroup wheel) {
		// Drags 150 pixels to the left at y 50, all at one instant, then idles so the change
		// settles.
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 250, 50, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 50, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 50, 0));
		AppDriver.idle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Each call removes the intent it returns; null means nothing was started since the last call.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
