package com.renridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.renridor.app.bean.AlertBean;
import com.renridor.app.receiver.MyAlarmReceiver;
import com.renridor.app.service.NotifyService;
import com.renridor.server.StandInServer;

import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The invest tab's jobs: the loan lists and their rows, VIP codes, bid reminders. */
@RunWith(RobolectricTestRunner.class)
public class InvestJobsTest {

	/**
	 * Builds MainActivity with the "which" extra set to "1", which these tests use to land on the
	 * invest tab, and idles twice so each list's first page has loaded before any count is read.
	 */
	private static Activity investTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("which", "1");
		Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		AppDriver.idle();
		AppDriver.idle();
		return main;
	}

	private static ListView list(Activity screen, int id) {
		return list(screen.getWindow().getDecorView(), id);
	}

	private static ListView list(View root, int id) {
		return (ListView) root.findViewById(id);
	}

	/** Waits out the lists' one-second delay before they load, and the reply. */
	private static void settle() {
		for (int i = 0; i < 4; i++) {
			AppDriver.idle();
		}
	}

	@Test
	public void loanListsSwitchLoadMoreAndRefresh() {
		AppDriver.server();
		Activity main = investTab();
		ListView open = list(main, R.id.lv_invest_going);
		// The first page holds ten open loans, while the paying and paid lists hold two each.
		assertEquals(10, open.getCount());
		assertEquals(2, list(main, R.id.lv_invest_paying).getCount());
		assertEquals(2, list(main, R.id.lv_invest_paied).getCount());

		ViewPager pager = (ViewPager) main.findViewById(R.id.v_money_invest_status);
		// Clicking the paying header moves the pager to page 1 and shows v_money_paying; moving to
		// page 2 shows v_money_paid and hides v_money_paying again.
		main.findViewById(R.id.rl_money_paying).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, main.findViewById(R.id.v_money_paying).getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, main.findViewById(R.id.v_money_paid).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.v_money_paying).getVisibility());
		// The pager goes back to page 0 so that the open list is the one scrolled below.
		pager.setCurrentItem(0);

		// Selecting the last row (index 9) asks for the next page, and the server adds three rows,
		// giving 13; asking again from row 12 adds nothing, so the count stays at 13.
		open.setSelection(9);
		settle();
		assertEquals(13, open.getCount());
		open.setSelection(12);
		settle();
		assertEquals(13, open.getCount());

		// The list is put back at the top before the pull-down, and the refresh replaces the 13
		// rows with a fresh first page of 10.
		open.setSelection(0);
		AppDriver.idle();
		AppDriver.pullDown(main.findViewById(R.id.pf_invest_going));
		settle();
		assertEquals(10, open.getCount());

		// The bond-exchange list is taken from the last child of rl_invest_fragment because it
		// reuses the lv_invest_paying id, and a search from the window could return the pager's
		// paying list instead.
		main.findViewById(R.id.tv_money_bond_exchange).performClick();
		settle();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.rl_invest_fragment);
		ListView transfer = list(content.getChildAt(content.getChildCount() - 1), R.id.lv_invest_paying);
		assertEquals(1, transfer.getCount());
		assertEquals("转让401期", ((TextView) transfer.getChildAt(0).findViewById(R.id.tv_money_item_title)).getText().toString());
	}

	@Test
	public void aFailedLoadIsAskedAgainAndLeavingBeforeTheReplyIsQuiet() {
		StandInServer server = AppDriver.server();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("which", "1")).setup();
		Activity main = controller.get();
		settle();
		ListView open = list(main, R.id.lv_invest_going);
		// With the server down, the load-more from row 9 fails and shows the data error toast;
		// scrolling back to the top and down again asks once more, and that request now yields 13
		// rows.
		server.setDown(true);
		open.setSelection(9);
		settle();
		assertEquals(main.getString(R.string.data_error_tip), ShadowToast.getTextOfLatestToast());
		server.setDown(false);
		open.setSelection(0);
		AppDriver.idle();
		open.setSelection(9);
		settle();
		assertEquals(13, open.getCount());

		open.setSelection(0);
		AppDriver.idle();
		// A failed pull-down followed by a good one still ends on a first page of 10.
		server.setDown(true);
		AppDriver.pullDown(main.findViewById(R.id.pf_invest_going));
		settle();
		server.setDown(false);
		AppDriver.pullDown(main.findViewById(R.id.pf_invest_going));
		settle();
		assertEquals(10, open.getCount());

		// The 1100 ms idle covers the lists' one-second delay, so the refresh request goes out and
		// the activity is destroyed before the held reply arrives. The final settle() then
		// delivers that reply, and the test passes as long as nothing throws.
		server.setDown(true);
		synchronized (server) { // holds the server's replies back until the screen is gone
			AppDriver.pullDown(main.findViewById(R.id.pf_invest_going));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			controller.pause().stop().destroy();
		}
		settle();
	}

	@Test
	public void titleTabsShowOneListAndSurviveRecreation() {
		AppDriver.server();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("which", "1")).setup();
		settle();
		// Switching between bond exchange and title twice must not pile up views:
		// rl_invest_fragment keeps a single child, and after recreate() the rebuilt activity still
		// has one and reloads the first page of 10.
		for (int id : new int[] {R.id.tv_money_bond_exchange, R.id.tv_money_title, R.id.tv_money_bond_exchange, R.id.tv_money_title}) {
			controller.get().findViewById(id).performClick();
			settle();
		}
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.rl_invest_fragment)).getChildCount());
		controller.recreate();
		settle();
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.rl_invest_fragment)).getChildCount());
		assertEquals(10, list(controller.get(), R.id.lv_invest_going).getCount());
	}

	@Test
	public void noNetworkShowsTheNoDataTipAndToast() {
		AppDriver.server();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the open list is hidden, the no-data tip shows, and a pull-down
		// gives the data error toast instead of loading.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity main = investTab();
		// The tip is searched from the refresh view's parent, so the one found belongs to that
		// page.
		View page = main.findViewById(R.id.pf_invest_going).getParent() instanceof View
				? (View) main.findViewById(R.id.pf_invest_going).getParent() : null;
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_no_data_tip).getVisibility());
		assertEquals(View.GONE, list(main, R.id.lv_invest_going).getVisibility());
		AppDriver.pullDown(main.findViewById(R.id.pf_invest_going));
		settle();
		assertEquals(main.getString(R.string.data_error_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowsShowTheLoanAndVipLoansAskForTheirCode() {
		AppDriver.server();
		Activity main = investTab();
		ListView open = list(main, R.id.lv_invest_going);
		// Calling getView with a null convertView inflates a fresh row, so rows can be checked
		// whether or not they are on screen.
		ListAdapter adapter = open.getAdapter();
		View vip = adapter.getView(0, null, open);
		assertEquals("优选101期（VIP）", text(vip, R.id.tv_money_item_title));
		assertEquals("10.8%", text(vip, R.id.tv_money_item_annual_return));
		assertEquals("12个月", text(vip, R.id.tv_money_item_good_date));
		assertEquals("已加入40.0%", text(vip, R.id.tv_money_item_progess));
		assertEquals("还款方式：按月付息，到期还本", text(vip, R.id.tv_invest_pay_method));
		assertEquals("1000.00元起投", text(vip, R.id.tv_money_item_min_pay));
		assertEquals(R.drawable.invest_status_vip, icon(vip));
		// Rows 1 and 6 show the period in other units, days and a year, and they get the new-user
		// and hot icons.
		View newUser = adapter.getView(1, null, open);
		assertEquals("30日", text(newUser, R.id.tv_money_item_good_date));
		assertEquals(R.drawable.invest_status_xinshou, icon(newUser));
		View yearly = adapter.getView(6, null, open);
		assertEquals("1年", text(yearly, R.id.tv_money_item_good_date));
		assertEquals(R.drawable.hot, icon(yearly));

		// Tapping the VIP row opens the code dialog. A wrong code gives an error toast and starts
		// nothing, while the accepted code opens InvestDetailActivity with borrowId "101" and
		// status_type "0".
		open.performItemClick(open.getChildAt(0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_vip_verify)).setText("1234");
		dialog.findViewById(R.id.btn_dialog_confirm).performClick();
		assertEquals("VIP验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		((EditText) dialog.findViewById(R.id.et_vip_verify)).setText("8888");
		dialog.findViewById(R.id.btn_dialog_confirm).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(InvestDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("borrowId"));
		assertEquals("0", detail.getStringExtra("status_type"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Reads, through the Robolectric drawable shadow, the resource id the style icon was created
	 * from, so the icon can be compared with R.drawable values.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.iv_invest_style)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bidReminderSetsCancelsAndNotifies() throws Exception {
		AppDriver.server();
		Application app = RuntimeEnvironment.getApplication();
		Activity main = investTab();
		ListView open = list(main, R.id.lv_invest_going);
		// Row 3 is a loan that has not opened yet (stored below as borrowId 104), so it shows the
		// remind toggle and a start time.
		View row = open.getAdapter().getView(3, null, open);
		TextView remind = (TextView) row.findViewById(R.id.tv_invest_alert_info);
		assertEquals("提醒我", remind.getText().toString());
		assertTrue(text(row, R.id.tv_invest_alert_time).endsWith("开抢"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		DbUtils db = DbUtils.create(app);

		remind.performClick();
		assertEquals("取消提醒", remind.getText().toString());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		String start = ((com.renridor.app.bean.InvestBean) open.getAdapter().getItem(3)).getStart_invest_timeString();
		// The first 16 characters of the start string are its yyyy-MM-dd HH:mm part. The alarm
		// must fall five minutes before that time, within one minute, so a start at 10:30 expects
		// about 10:25.
		long startAt = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start.substring(0, 16)).getTime();
		assertTrue(Math.abs(alarm.triggerAtTime - (startAt - 5 * 60000)) < 60000);
		assertEquals("104", db.findAll(AlertBean.class).get(0).getBorrowId());

		// A second click cancels the reminder, and both the alarm and the stored AlertBean are
		// gone.
		remind.performClick();
		assertEquals("提醒我", remind.getText().toString());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(db.findAll(AlertBean.class).isEmpty());

		// The reminder is set again and then delivered by hand: the intent saved in its
		// PendingIntent goes to MyAlarmReceiver, which removes the stored row and starts
		// NotifyService. That service is run with the intent, and it posts the notification naming
		// loan 104.
		remind.performClick();
		Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		new MyAlarmReceiver().onReceive(app, fired);
		assertTrue(db.findAll(AlertBean.class).isEmpty());
		Intent notify = shadowOf(app).getNextStartedService();
		Robolectric.buildService(NotifyService.class, notify).create().startCommand(0, 1);
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("尊敬的用户，你有预约104期出借标的待抢", shown.extras.getString(Notification.EXTRA_TEXT));
	}
}
