/*
 * Drives the recharge, depository-account and withdraw screens under Robolectric. Each test writes
 * a user into the user_info preferences, opens activities and checks what follows: the intents
 * they start, the HTML their WebViews load, toasts and dialogs. Every action is followed by
 * AppDriver.idle(), so replies and posted work are handled before the asserts run. The static
 * helpers login, open, started and click are package-visible, and RecordsJobsTest reuses them.
 * started pops the next queued start, so checks must follow the order in which the app started its
 * activities.
 */
package com.renridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renridor.app.fragment.FragmentMoneyRecord1;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge, the depository account and withdraw, from the my-assets tab to the gateway and back. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

	/**
	 * Taken once per test instance. Tests call refuse, setDown or setGatewayPays on it before the
	 * actions whose replies they check.
	 */
	private final StandInServer server = AppDriver.server();

	/** user_info as LoginActivity writes it after the stand-in server's login of user 1, 2 or 3. */
	static void login(String id) {
		Context context = RuntimeEnvironment.getApplication();
		// Only user "2" gets an empty account, so only that user has no depository account and an
		// empty auditStat. Id "1" gives "RR1000000001".
		String account = "2".equals(id) ? "" : "RR100000000" + id;
		PreferenceUtil.write(context, "user_info", "userId", id);
		PreferenceUtil.write(context, "user_info", "ipsAcctNo", account);
		PreferenceUtil.write(context, "user_info", "ipsAcctName", account);
		PreferenceUtil.write(context, "user_info", "auditStat", account.isEmpty() ? "" : "S");
		PreferenceUtil.write(context, "user_info", "availableBalance", "0");
		// A one-digit id gives an 11-digit number, for example "13800000001".
		PreferenceUtil.write(context, "user_info", "hasMobile", "1380000000" + id);
		PreferenceUtil.write(context, "user_info", "riskExpiryTime", "2099-12-31");
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, postCreate, resume and visible.
		// AppDriver.idle() then runs what the screen queued, so its first load is handled before
		// the caller asserts.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		AppDriver.idle();
		return activity;
	}

	/** The next activity the app started, checked to be of the given class. */
	static Intent started(Class<?> type) {
		// getNextStartedActivity removes the intent from the queue. Each call therefore sees the
		// next start, and asking twice for the same start fails.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started, wanted " + type.getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void click(Activity activity, int id) {
		// Throws NullPointerException if the id is not in the activity's current layout.
		activity.findViewById(id).performClick();
		AppDriver.idle();
	}

	private static Activity assetsTab(String user) {
		// Written before the activity is built, so the user is in place when the tab sets up.
		login(user);
		return open(MainActivity.class, new Intent().putExtra("which", "2"));
	}

	private static WithdrawActivity2 gatewayPage(Intent intent) {
		WithdrawActivity2 page = open(WithdrawActivity2.class, intent);
		// The gateway page is HTML handed to loadData, not an address. It must contain "/gateway",
		// and the page is returned for gatewayAnswers.
		String html = shadowOf((WebView) page.findViewById(R.id.web_common_h5)).getLastLoadData().data;
		assertTrue(html, html.contains("/gateway"));
		return page;
	}

	/** The gateway answers as its page would; the page's address matching takes it from there. */
	private void gatewayAnswers(WithdrawActivity2 page, String kind) {
		WebView web = (WebView) page.findViewById(R.id.web_common_h5);
		// Hands the address from server.gatewayReturn(kind) to the page's WebViewClient as if the
		// page were navigating there. The kinds used here are "recharge", "withdraw" and
		// "register".
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.gatewayReturn(kind));
		AppDriver.idle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void noDialogUp() {
		// getShownDialogs also keeps dialogs that were shown and later dismissed. The check is
		// therefore that none is still up, not that none was shown.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	/**
	 * User 1 from the assets tab: the rule link passes "intent" "5", and a 200 recharge opens the
	 * gateway page with "title" "1".
	 */
	@Test
	public void recharge() {
		click(assetsTab("1"), R.id.btn_chongzhi);
		Intent toRecharge = started(ChongPayActivity.class);
		ChongPayActivity recharge = open(ChongPayActivity.class, toRecharge);
		click(recharge, R.id.share_ly);
		assertEquals("5", started(RedPacketRuleActivity.class).getStringExtra("intent"));

		type(recharge, R.id.ed_withdraw, "200");
		click(recharge, R.id.btn_withdraw_ok);
		Intent toPage = started(WithdrawActivity2.class);
		assertEquals("1", toPage.getStringExtra("title"));
		WithdrawActivity2 page = gatewayPage(toPage);
		// Back from the page: a new token, so a second recharge (rechargeCate 2) opens a page too.
		click(page, R.id.ll_head_back);
		assertTrue(page.isFinishing());
		// Robolectric does not hand a finished activity's result back to its caller. The page's
		// code and data are therefore passed to the recharge screen by hand, as
		// startActivityForResult would deliver them.
		shadowOf(recharge).receiveResult(toPage, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		AppDriver.idle();
		// The same recharge screen, without being reopened, starts a second gateway page, and page
		// now refers to that second one.
		click(recharge, R.id.btn_transfer_pay);
		page = gatewayPage(started(WithdrawActivity2.class));
		// The "recharge" answer starts MainActivity with "success" "1" and finishes the page.
		gatewayAnswers(page, "recharge");
		assertEquals("1", started(MainActivity.class).getStringExtra("success"));
		assertTrue(page.isFinishing());
	}

	/**
	 * User 2 has no account. Add card leads to the register screen, and its submit opens the
	 * gateway page with "title" "3".
	 */
	@Test
	public void addCardOpensTheGatewayForm() {
		login("2");
		ChongPayActivity recharge = open(ChongPayActivity.class, new Intent());
		click(recharge, R.id.btn_add_yinhangka);
		RegisterHuiFuPayActivity register = open(RegisterHuiFuPayActivity.class, started(RegisterHuiFuPayActivity.class));
		click(register, R.id.btn_withdraw_ok);
		Intent toPage = started(WithdrawActivity2.class);
		assertEquals("3", toPage.getStringExtra("title"));
		String form = shadowOf((WebView) open(WithdrawActivity2.class, toPage).findViewById(R.id.web_common_h5))
				.getLastLoadData().data;
		// The form's action is the renridor.site system property plus "/gateway". The form must
		// carry orderNo and responseBody fields and no error field.
		assertTrue(form, form.contains("action=\"" + System.getProperty("renridor.site") + "/gateway\"") && form.contains("name=\"orderNo\"")
				&& form.contains("name=\"responseBody\"") && !form.contains("name=\"error\""));
	}

	/**
	 * When user 2 taps withdraw, a confirm dialog opens instead of the withdraw screen. Confirming
	 * opens the gateway page with "title" "5".
	 */
	@Test
	public void depositoryAccountOpensBeforeWithdraw() {
		Activity main = assetsTab("2");
		click(main, R.id.btn_tixian);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("是否开通银行存管账户?", ((TextView) offer.findViewById(R.id.tv_dialog_message)).getText().toString());
		offer.findViewById(R.id.btn_dialog_confirm).performClick();
		AppDriver.idle();
		Intent toPage = started(WithdrawActivity2.class);
		assertEquals("5", toPage.getStringExtra("title"));
		// Set before the gateway answers, since it is the "register" answer that the account
		// opening rests on.
		server.setGatewayPays(true);
		gatewayAnswers(gatewayPage(toPage), "register");
		assertEquals("2", started(MainActivity.class).getStringExtra("success"));
		Context context = RuntimeEnvironment.getApplication();
		// After the answer, the preferences hold auditStat "S" and an account number in the same
		// pattern login writes for the other users.
		assertEquals("S", PreferenceUtil.readString(context, "user_info", "auditStat"));
		assertEquals("RR1000000002", PreferenceUtil.readString(context, "user_info", "ipsAcctNo"));
		// The same MainActivity, not reopened, now starts WithdrawActivity, so the tap reads the
		// changed preferences.
		click(main, R.id.btn_tixian);
		started(WithdrawActivity.class);
	}

	@Test
	public void withdraw() {
		click(assetsTab("1"), R.id.btn_tixian);
		WithdrawActivity withdraw = open(WithdrawActivity.class, started(WithdrawActivity.class));
		// The balance shows with grouping and two decimals. The card row masks the middle of the
		// card number and the name after its first character.
		assertEquals("50,000.00", ((TextView) withdraw.findViewById(R.id.tv_balance)).getText().toString());
		View card = ((ListView) withdraw.findViewById(R.id.lv_yinhangka)).getAdapter().getView(0, null, null);
		assertEquals("(6222********1234)", ((TextView) card.findViewById(R.id.tv_kaihu_yinhang_code)).getText().toString());
		assertEquals("张*", ((TextView) card.findViewById(R.id.tv_username)).getText().toString());
		assertEquals(R.drawable.icon_gongshang, shadowOf(card.findViewById(R.id.iv_yinhang).getBackground()).getCreatedFromResId());
		click(withdraw, R.id.share_ly);
		assertEquals("6", started(RedPacketRuleActivity.class).getStringExtra("intent"));

		// Each pair is a typed amount and the toast it must give: empty, one cent over the
		// 50,000.00 balance, one cent under 100, and a lone "." that gets the same message as too
		// small.
		String[][] refused = {{"", "提现金额不能为空"}, {"50000.01", "提现金额不能大于余额"}, {"99.99", "提现金额不能小于100元"}, {".", "提现金额不能小于100元"}};
		for (String[] amount : refused) {
			type(withdraw, R.id.ed_withdraw, amount[0]);
			click(withdraw, R.id.btn_withdraw_ok);
			assertEquals(amount[1], ShadowToast.getTextOfLatestToast());
		}
		// None of the four refused amounts started an activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// 100, the smallest amount that passes, opens the page with "title" "2".
		type(withdraw, R.id.ed_withdraw, "100");
		click(withdraw, R.id.btn_withdraw_ok);
		Intent toPage = started(WithdrawActivity2.class);
		assertEquals("2", toPage.getStringExtra("title"));
		WithdrawActivity2 page = gatewayPage(toPage);
		gatewayAnswers(page, "withdraw");
		assertEquals("1", started(MainActivity.class).getStringExtra("success"));
		assertTrue(page.isFinishing());
	}

	/**
	 * What the back key does on the gateway page depends on "title". For 4 it asks first, and for
	 * 3 it also starts MainActivity. The result is OK for 1 and 4 and CANCELED for 2 and 3.
	 */
	@Test
	public void gatewayPageBackByKind() {
		for (String title : new String[] {"1", "2", "3", "4"}) {
			// The "result" extra carries the HTML the page loads, so a bare page is enough here.
			WithdrawActivity2 page = open(WithdrawActivity2.class, new Intent().putExtra("result", "<html></html>").putExtra("title", title));
			page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			if ("4".equals(title)) {
				Dialog ask = ShadowDialog.getLatestDialog();
				assertEquals("是否退出绑卡", ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
				ask.findViewById(R.id.btn_dialog_confirm).performClick();
			} else if ("3".equals(title)) {
				// Popping this start also keeps it from being taken by a later check.
				started(MainActivity.class);
			}
			assertTrue(title, page.isFinishing());
			assertEquals(title, "1".equals(title) || "4".equals(title) ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
					shadowOf(page).getResultCode());
		}
	}

	/**
	 * The server does not log in user "9". Both screens start LoginActivity and finish, and userId
	 * is removed from user_info.
	 */
	@Test
	public void sessionGoneAndNoNetwork() {
		Application app = RuntimeEnvironment.getApplication();
		login("9");
		ChongPayActivity recharge = open(ChongPayActivity.class, new Intent());
		started(LoginActivity.class);
		assertTrue(recharge.isFinishing());
		WithdrawActivity withdraw = open(WithdrawActivity.class, new Intent());
		started(LoginActivity.class);
		assertTrue(withdraw.isFinishing());
		assertNull(PreferenceUtil.readString(app, "user_info", "userId"));

		login("1");
		// With no active network info, each screen toasts as it opens.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(ChongPayActivity.class, new Intent());
		assertEquals("当前网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
		// Cleared so the next assert sees the withdraw screen's toast, not the recharge screen's.
		ShadowToast.reset();
		open(WithdrawActivity.class, new Intent());
		assertEquals("当前网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedRepliesCloseTheDialog() {
		login("1");
		// Every OPT code in the list is refused. The loads on open and the submits afterwards then
		// toast, and each progress dialog ends up closed.
		for (String opt : new String[] {"207", "199", "212", "144"}) {
			server.refuse(opt);
		}
		ChongPayActivity recharge = open(ChongPayActivity.class, new Intent());
		noDialogUp();
		assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
		type(recharge, R.id.ed_withdraw, "200");
		click(recharge, R.id.btn_withdraw_ok);
		noDialogUp();
		assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		WithdrawActivity withdraw = open(WithdrawActivity.class, new Intent());
		noDialogUp();
		assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
		type(withdraw, R.id.ed_withdraw, "100");
		click(withdraw, R.id.btn_withdraw_ok);
		noDialogUp();
		assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
		// The refused submits started no gateway page.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void moneyRecordsRefusedLoadMoreAndRefresh() {
		// An unknown user, and then a refused OPT 97, must each leave no dialog up.
		login("9");
		open(MoneyRecordActivity.class, new Intent());
		noDialogUp();
		login("1");
		server.refuse("97");
		open(MoneyRecordActivity.class, new Intent());
		noDialogUp();
		assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());

		// The return value is unused. After this call the loads below are answered again, as the
		// row counts show.
		AppDriver.server();
		FragmentActivity records = open(MoneyRecordActivity.class, new Intent());
		View page = null;
		// Keeps the view of the last FragmentMoneyRecord1 found. If none is attached, page stays
		// null and the findViewById below throws.
		for (Fragment fragment : records.getSupportFragmentManager().getFragments()) {
			page = fragment instanceof FragmentMoneyRecord1 ? fragment.getView() : page;
		}
		ListView all = (ListView) page.findViewById(R.id.lv_money_record);
		// Scrolling to the last row asks for page 2, which takes the list from 10 rows to 12.
		all.setSelection(all.getCount() - 1);
		AppDriver.idle();
		assertEquals(12, all.getCount());
		// The next page is added below the rows shown, where the list stays.
		assertTrue("" + all.getFirstVisiblePosition(), all.getFirstVisiblePosition() > 0);
		// Pulled down, the rows go at once; the list is told so even when the reload fails.
		all.setSelection(0);
		AppDriver.idle();
		// With the server down the reload fails, and the count must still drop to 0.
		server.setDown(true);
		AppDriver.pullDown(page.findViewById(R.id.pf_invest_going));
		AppDriver.idle();
		assertEquals(0, all.getCount());
		noDialogUp();
	}
}
