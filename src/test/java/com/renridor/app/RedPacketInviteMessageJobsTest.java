/*
 * Drives the red-packet, invitation and message screens through Robolectric. Each test resets the
 * server with AppDriver.server() and logs in by writing a user id into the "user_info"
 * preferences. It then opens a screen and reads its views, its toasts and the intents it started.
 * A click never launches the next screen: clicked() only returns the intent, and open() builds the
 * activity from it, so a flow moves one screen at a time. Users "1", "2", "3" and "99" each meet
 * different server data, and every expected figure comes from that data.
 */
package com.renridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renridor.app.util.PreferenceUtil;
import com.renridor.server.StandInServer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Red packets, invitations and messages, from the my-assets tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketInviteMessageJobsTest {

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Both values are strings, and the mobile is the id appended to a fixed prefix, so login("1")
	 * stores "13800000001". Calling it again with another id overwrites both, which is how a test
	 * switches user partway through.
	 */
	private static void login(String id) {
		PreferenceUtil.write(context(), "user_info", "userId", id);
		PreferenceUtil.write(context(), "user_info", "hasMobile", "1380000000" + id);
	}

	/**
	 * setClass sets the target on the caller's intent, so both a bare new Intent() and an intent
	 * returned by clicked() work. setup() takes the screen up to resumed and visible, and
	 * AppDriver.idle() then runs the work queued during start-up, so assertions see the loaded
	 * screen.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent.setClass(context(), type)).setup().get();
		AppDriver.idle();
		return activity;
	}

	private static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent());
	}

	/** The my-assets tab, logged in. */
	private static MainActivity assetsTab() {
		// The extra "which" is passed as a string, not an int; "2" is the value these tests use to
		// land on the tab that holds the assets entries and the envelope.
		return open(MainActivity.class, new Intent().putExtra("which", "2"));
	}

	/**
	 * Throws ClassCastException if the view is not a TextView and NullPointerException if the
	 * screen has no view with that id, so the test fails at the lookup itself.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Robolectric only records the start, and getNextStartedActivity removes the intent from the
	 * shadow's queue. Consecutive calls therefore each see the intent their own click produced,
	 * and a click that started nothing gives null.
	 */
	private static Intent clicked(Activity activity, int id) {
		activity.findViewById(id).performClick();
		AppDriver.idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Asks the adapter for a fresh row with no view to recycle, so rows can be read before any
	 * layout pass has placed them. The view is new on every call, so changes made to it never
	 * reach the list.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	@Test
	public void redPacketsFromTheAssetsTab() {
		AppDriver.server();
		login("1");
		Intent next = clicked(assetsTab(), R.id.ll_property_red_packet);
		assertEquals(RedPacketActivity.class.getName(), next.getComponent().getClassName());
		RedPacketActivity packets = open(RedPacketActivity.class, next);
		assertEquals("50.00", text(packets, R.id.tv_red_packet_amount));
		assertEquals("100.00", text(packets, R.id.tv_red_packet_total));
		// The four entries are clicked in turn on the same screen. Because clicked() takes each
		// intent off the queue, each assertion checks only its own button's target.
		assertEquals(RegisterRedPacketActivity.class.getName(), clicked(packets, R.id.tv_red_packet_register).getComponent().getClassName());
		assertEquals(ShouTRedPacketActivity.class.getName(), clicked(packets, R.id.tv_red_packet_shoutou).getComponent().getClassName());
		assertEquals(InviteRedPacketActivity.class.getName(), clicked(packets, R.id.tv_red_packet_invite).getComponent().getClassName());
		assertEquals(InviteFXRedPacketActivity.class.getName(), clicked(packets, R.id.tv_red_packet_invite_fx).getComponent().getClassName());
	}

	@Test
	public void registerRedPacketAndItsRules() {
		AppDriver.server();
		login("1");
		RegisterRedPacketActivity packet = open(RegisterRedPacketActivity.class);
		// Dates come without zero padding, as in "2025-1-2", while the end time keeps the full
		// pattern; the test pins both forms.
		assertEquals("2025-1-2", text(packet, R.id.tv_huode_time));
		assertEquals("50.00元", text(packet, R.id.tv_balance_money));
		assertEquals("30.00元", text(packet, R.id.tv_dikou_money));
		// The label has no id, so it is found as the first child of the amount's parent;
		// reordering that row in the layout breaks this lookup.
		View left = ((ViewGroup) packet.findViewById(R.id.tv_dikou_money).getParent()).getChildAt(0);
		assertEquals("可抵扣金额", ((TextView) left).getText().toString());
		assertEquals("部分使用", text(packet, R.id.tv_zhuangtai));
		assertEquals("2099-12-31 23:59:59", text(packet, R.id.tv_time_end));
		// The rules button puts a type string in the extra "intent": "1" here, "3" for the
		// first-investment packet, "2" for the invitation packet and "4" for the cash back.
		// RedPacketRuleActivity appends it to the URL it loads, as the ?type=1 check shows.
		Intent rules = clicked(packet, R.id.share_ly);
		assertEquals("1", rules.getStringExtra("intent"));
		RedPacketRuleActivity page = open(RedPacketRuleActivity.class, rules);
		assertEquals("注册红包规则", text(page, R.id.tv_head_title));
		// webView is read as a field of the activity, so it has to stay accessible from this
		// package.
		assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("?type=1"));
	}

	@Test
	public void firstInvestmentRedPacket() {
		AppDriver.server();
		login("1");
		ShouTRedPacketActivity packet = open(ShouTRedPacketActivity.class);
		assertEquals("2025-1-5", text(packet, R.id.tv_huode_time));
		assertEquals("30.00元", text(packet, R.id.tv_balance_money));
		assertEquals("已使用", text(packet, R.id.tv_zhuangtai));
		// A packet in the used state hides the whole deductible row, whereas the partly used
		// register packet shows it.
		assertEquals(View.GONE, packet.findViewById(R.id.rl_dikou_money).getVisibility());
		assertEquals("3", clicked(packet, R.id.share_ly).getStringExtra("intent"));
	}

	@Test
	public void invitationRedPacket() {
		AppDriver.server();
		login("1");
		InviteRedPacketActivity packet = open(InviteRedPacketActivity.class);
		assertEquals("20.00", text(packet, R.id.tv_now_red_packet));
		assertEquals("20.00", text(packet, R.id.tv_lishi_red_packet));
		assertEquals("可抵扣(元)", text(packet, R.id.tv_yaoyue_fanxian2));
		ListView invited = (ListView) packet.findViewById(R.id.lv_yaoyue_red_packet);
		assertEquals(1, invited.getAdapter().getCount());
		// The invited user's mobile arrives masked; the row adds a suffix to it, and the date line
		// uses slashes where the register screen uses dashes.
		assertEquals("138****0003被邀请", rowText(invited, 0, R.id.tv_yaoyue_red_packet_username));
		assertEquals("生效日期2025/2/10", rowText(invited, 0, R.id.tv_yaoyue_red_packet_time));
		assertEquals("2", clicked(packet, R.id.share_ly).getStringExtra("intent"));
	}

	@Test
	public void invitationCashBack() {
		AppDriver.server();
		login("1");
		InviteFXRedPacketActivity cashBack = open(InviteFXRedPacketActivity.class);
		assertEquals("45.00", text(cashBack, R.id.tv_now_red_packet));
		assertEquals("45.00", text(cashBack, R.id.tv_lishi_red_packet));
		assertEquals(View.VISIBLE, cashBack.findViewById(R.id.ll_yaoyue_fanxian).getVisibility());
		ListView rewards = (ListView) cashBack.findViewById(R.id.lv_yaoyue_red_packet);
		assertEquals(2, rewards.getAdapter().getCount());
		assertEquals("138****0003", rowText(rewards, 0, R.id.tv_yaoyue_red_packet_username));
		assertEquals("4", clicked(cashBack, R.id.share_ly).getStringExtra("intent"));
	}

	@Test
	public void withoutRedPacketsOrInvitationsTheScreensSaySo() {
		AppDriver.server();
		login("3");
		open(ShouTRedPacketActivity.class);
		assertEquals("暂无首投红包", ShadowToast.getTextOfLatestToast());
		login("2");
		open(InviteRedPacketActivity.class);
		assertEquals("对不起,您没有获得邀约红包！", ShadowToast.getTextOfLatestToast());
		// With nothing to show, the cash-back screen swaps its amount and list blocks for the
		// no-data block instead of toasting.
		InviteFXRedPacketActivity cashBack = open(InviteFXRedPacketActivity.class);
		assertEquals(View.VISIBLE, cashBack.findViewById(R.id.ll_no_yaoyue_fanxian).getVisibility());
		assertEquals(View.GONE, cashBack.findViewById(R.id.ll_money).getVisibility());
		assertEquals(View.GONE, cashBack.findViewById(R.id.ll_yaoyue_fanxian).getVisibility());
		InviteFriendDetailActivity records = open(InviteFriendDetailActivity.class);
		assertEquals("暂无邀请记录", ShadowToast.getTextOfLatestToast());
		// With no records the adapter is never set, so getAdapter() is null rather than an empty
		// adapter, and code that counts rows has to check for null first.
		assertNull(((ListView) records.findViewById(R.id.lv_user_shouru_zhichu)).getAdapter());
	}

	@Test
	public void invitationsFromTheAssetsTab() {
		AppDriver.server();
		login("1");
		Intent next = clicked(assetsTab(), R.id.ll_property_invite_friend);
		assertEquals(InviteFriendActivity.class.getName(), next.getComponent().getClassName());
		InviteFriendActivity invite = open(InviteFriendActivity.class, next);
		assertEquals("1", text(invite, R.id.tv_invite_friend_size));
		assertEquals("45.00", text(invite, R.id.tv_invite_friend_amount));
		InviteFriendDetailActivity records = open(InviteFriendDetailActivity.class, clicked(invite, R.id.tv_invite_friend_detail));
		ListView list = (ListView) records.findViewById(R.id.lv_user_shouru_zhichu);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("138****0003", rowText(list, 0, R.id.tv_invite_friend_mingxi_username));
		assertEquals("2025-2-10", rowText(list, 0, R.id.tv_invite_friend_mingxi_zhichu));
		InviteFriendRuleActivity rules = open(InviteFriendRuleActivity.class, clicked(invite, R.id.tv_invite_friend_rule));
		assertEquals("邀友规则", text(rules, R.id.tv_head_title));
		assertTrue(text(rules, R.id.tv_invite_friend_rule_text).contains("邀约红包"));
	}

	@Test
	public void messagesFromTheEnvelope() {
		AppDriver.server();
		login("1");
		MainActivity main = assetsTab();
		ImageView envelope = (ImageView) main.findViewById(R.id.two_img);
		// getCreatedFromResId tells which drawable the envelope was given. It starts as the
		// selected icon and must become the unselected one after the round trip at the end of this
		// test.
		assertEquals(R.drawable.icon_myassets_message_selected, shadowOf(envelope.getBackground()).getCreatedFromResId());
		// next is kept because receiveResult later needs the very intent the tab started in order
		// to match its request.
		Intent next = clicked(main, R.id.share_ly);
		MessageCenterListActivity messages = open(MessageCenterListActivity.class, next);
		ListView list = (ListView) messages.findViewById(R.id.lv_message_center);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("平台公告", rowText(list, 0, R.id.tv_message_center_title));
		// Row 0 is dated ten days before now (10 × 86400000 ms) and formatted with the default
		// time zone.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() - 10 * 86400000L)),
				rowText(list, 0, R.id.tv_message_center_date));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_message_red_dot).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_message_red_dot).getVisibility());

		// The item click starts the detail screen, and its intent is read from the application's
		// shadow; row 1 carries message id "2".
		list.performItemClick(row(list, 1), 1, 1);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("2", opened.getStringExtra("message_id"));
		MessageCenterDetailActivity detail = open(MessageCenterDetailActivity.class, opened);
		assertEquals("出借成功", text(detail, R.id.tv_message_center_detail_title));
		assertEquals("您出借稳盈201期10000.00元成功。", text(detail, R.id.tv_message_center_detail_txt));

		// A long press opens a confirm dialog, and pressing its confirm button deletes row 2. The
		// later rows shift up, leaving three titles in order.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		AppDriver.idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(Arrays.asList("平台公告", "出借成功", "充值成功"), Arrays.asList(rowText(list, 0, R.id.tv_message_center_title),
				rowText(list, 1, R.id.tv_message_center_title), rowText(list, 2, R.id.tv_message_center_title)));
		// A second list screen, loaded afresh, also has three rows, so the deletion reached the
		// server and not just the adapter.
		assertEquals(3, ((ListView) open(MessageCenterListActivity.class).findViewById(R.id.lv_message_center)).getAdapter().getCount());

		// Back is sent through onKeyDown, which sets RESULT_OK. Passing that result to the tab
		// with receiveResult makes it repaint the envelope.
		messages.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(messages).getResultCode());
		shadowOf(main).receiveResult(next, Activity.RESULT_OK, null);
		AppDriver.idle();
		assertEquals(R.drawable.icon_myassets_message_unselected, shadowOf(envelope.getBackground()).getCreatedFromResId());
	}

	@Test
	public void messagesComePageByPage() {
		AppDriver.server();
		login("3");
		ListView list = (ListView) open(MessageCenterListActivity.class).findViewById(R.id.lv_message_center);
		// User 3 has eleven messages and the first load shows ten. Selecting row 9, the last,
		// loads the next page with the single row "回款提醒11". Selecting the new last row asks again,
		// and the toast reports there is nothing more.
		assertEquals(10, list.getAdapter().getCount());
		list.setSelection(9);
		AppDriver.idle();
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("回款提醒11", rowText(list, 10, R.id.tv_message_center_title));
		list.setSelection(10);
		AppDriver.idle();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messagePullAndLoadMoreEndWhenRefusedOrFailing() {
		StandInServer server = AppDriver.server();
		login("3");
		MessageCenterListActivity messages = open(MessageCenterListActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.lv_message_center);
		// While the server is down, reaching the end loads nothing and the ten rows stay. Once it
		// is back up, the selection goes to the top and then to row 9 again, so the end is reached
		// anew and the next page is requested.
		server.setDown(true);
		list.setSelection(9);
		AppDriver.idle();
		assertEquals(10, list.getCount());
		server.setDown(false);
		list.setSelection(0);
		list.setSelection(9);
		AppDriver.idle();
		assertEquals("回款提醒11", rowText(list, 10, R.id.tv_message_center_title));

		// When request "204" is refused, a pull-down refresh empties the list to zero rows instead
		// of keeping the old ones. Calling AppDriver.server() again before the next pull lets that
		// pull load ten rows.
		server.refuse("204");
		list.setSelection(0);
		AppDriver.idle();
		AppDriver.pullDown(messages.findViewById(R.id.pf_message_center));
		AppDriver.idle();
		assertEquals(0, list.getCount());
		AppDriver.server();
		AppDriver.pullDown(messages.findViewById(R.id.pf_message_center));
		AppDriver.idle();
		assertEquals(10, list.getCount());
	}

	@Test
	public void inviteRecordsPulledWhileDownShowNoStaleRows() {
		AppDriver.server();
		login("1");
		InviteFriendDetailActivity records = open(InviteFriendDetailActivity.class);
		ListView list = (ListView) records.findViewById(R.id.lv_user_shouru_zhichu);
		assertEquals(1, list.getCount());
		// A refresh that fails clears the one old row, so the screen never shows records from
		// before the pull.
		AppDriver.server().setDown(true);
		AppDriver.pullDown(records.findViewById(R.id.pf_invest_going));
		AppDriver.idle();
		assertEquals(0, list.getCount());
	}

	@Test
	public void redPacketRefusalsAndAGoneSessionCloseTheLoadingDialog() {
		// Refusing request "176" makes the register screen toast the busy message. Whether a load
		// is refused or the user is "99", the loading dialog must end closed on both packet
		// screens.
		AppDriver.server().refuse("176");
		login("1");
		RegisterRedPacketActivity packet = open(RegisterRedPacketActivity.class);
		assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(packet.mLoading.isShowing());
		AppDriver.server();
		for (Class<? extends BaseActivity> type : Arrays.asList(RegisterRedPacketActivity.class, ShouTRedPacketActivity.class)) {
			login("99");
			assertFalse(type.getSimpleName(), open(type).mLoading.isShowing());
		}
	}

	@Test
	public void aGoneSessionLogsOut() {
		// Each pass resets the server and logs in as "99" again, because a screen that logs out
		// removes userId. Every screen must start LoginActivity and finish; the check that userId
		// was cleared is skipped only for InviteFriendDetailActivity.
		for (Class<? extends Activity> type : Arrays.asList(RedPacketActivity.class, RegisterRedPacketActivity.class,
				ShouTRedPacketActivity.class, InviteRedPacketActivity.class, InviteFXRedPacketActivity.class,
				InviteFriendActivity.class, InviteFriendDetailActivity.class)) {
			AppDriver.server();
			login("99");
			Activity screen = open(type);
			assertEquals(type.getSimpleName(), LoginActivity.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertTrue(type.getSimpleName(), screen.isFinishing());
			if (type != InviteFriendDetailActivity.class) {
				assertNull(type.getSimpleName(), PreferenceUtil.readString(context(), "user_info", "userId"));
			}
		}
	}

	@Test
	public void withoutNetworkTheScreensSaySo() {
		AppDriver.server();
		login("1");
		ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		for (Class<? extends Activity> type : Arrays.asList(RedPacketActivity.class, RegisterRedPacketActivity.class,
				ShouTRedPacketActivity.class, InviteFriendActivity.class, InviteFriendDetailActivity.class)) {
			// Toasts are reset on each pass, so the latest toast can only come from the screen
			// just opened.
			ShadowToast.reset();
			open(type);
			assertEquals(type.getSimpleName(), "当前网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
		}
	}
}
