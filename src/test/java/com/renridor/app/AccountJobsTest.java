/*
 * Drives login, registration, the assets tab and the settings screen through real activities under
 * Robolectric, against the StandInServer that AppDriver.server resets for each test. Results are
 * read from three places: the latest toast, the "user_info" preferences, and the next started
 * intent, which each check takes off the queue. GestureLockJobsTest imports the static helpers
 * here (typing, clicking, reading fields, drawing a pattern).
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
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renridor.app.util.Config;
import com.renridor.app.util.MyConstants;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.server.StandInServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, register, my assets and settings, through the screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = AppDriver.server();
		// The gesture flags are static and outlive a test, so a value left by an earlier case
		// could make a screen open the gesture lock and put an unexpected intent in front of
		// next().
		Config.isGesture = false;
		Config.gestureCheckOpen = false;
		MyConstants.GESTURE_COUNT = 0;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static String userInfo(String key) {
		return PreferenceUtil.readString(app(), "user_info", key);
	}

	/**
	 * Writes the two keys that a successful login stores, so a test can start logged in without
	 * going through the login screen.
	 */
	static void loggedIn(String userId, String mobile) {
		PreferenceUtil.write(app(), "user_info", "userId", userId);
		PreferenceUtil.write(app(), "user_info", "hasMobile", mobile);
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Takes the oldest started intent off the activity's queue, so each call sees a different one.
	 * If nothing was started the intent is null and the test fails here.
	 */
	static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Draws the pattern (point digits, "0125") on the screen's gesture view with one finger. */
	static void draw(Activity activity, String pattern) {
		// The view gets a fixed 300 by 300 size, and point n is touched at the centre of cell n in
		// a three-by-three grid of 100-pixel cells. For example, "0125" touches (50,50), (150,50),
		// (250,50) and (250,150), then lifts.
		View view = activity.findViewById(R.id.mLocusPassWordView);
		view.layout(0, 0, 300, 300);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < pattern.length(); i++) {
			int point = pattern.charAt(i) - '0';
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					50 + 100 * (point % 3), 50 + 100 * (point / 3), 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * A null intent opens the screen with no extras. idle lets the click's server request and its
	 * reply run before the caller checks toasts or preferences.
	 */
	private LoginActivity loginWith(Intent intent, String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.et_login_mobile, mobile);
		type(login, R.id.et_login_password, password);
		click(login, R.id.btn_login);
		AppDriver.idle();
		return login;
	}

	/**
	 * With the "fragment3" extra, the login ends by opening MainActivity on tab "2" and finishing
	 * itself. userId and ipsAcctNo come from the server's reply.
	 */
	@Test
	public void loginFromMyAssetsFillsUserInfoAndOpensThatTab() {
		LoginActivity login = loginWith(new Intent(app(), LoginActivity.class).putExtra("fragment3", "fragment3"),
				"13800000001", "abc12345");
		assertEquals("1", userInfo("userId"));
		assertEquals("13800000001", userInfo("hasMobile"));
		assertEquals("RR1000000001", userInfo("ipsAcctNo"));
		assertEquals("2", next(login, MainActivity.class).getStringExtra("which"));
		assertTrue(login.isFinishing());
	}

	/**
	 * The checks run in the screen's order: empty mobile, a seven-digit mobile, empty password,
	 * then a wrong password that the server refuses. Removing the active network makes NetworkUtil
	 * report false, so even the right password stores no user.
	 */
	@Test
	public void loginChecksTheFieldsTheNetworkAndShowsTheServersRefusal() {
		loginWith(null, "", "abc12345");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		loginWith(null, "1380000", "abc12345");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		loginWith(null, "13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		loginWith(null, "13800000001", "abc99999");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(userInfo("userId"));
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		loginWith(null, "13800000001", "abc12345");
		assertEquals("当前网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(userInfo("userId"));
	}

	/** LoginActivity's register panel hands the mobile and password on; RegisterActivity2 asks for the code. */
	private RegisterActivity2 openRegister(String mobile) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_login_to_register);
		type(login, R.id.et_register_mobile, mobile);
		type(login, R.id.et_register_password, "abc12345");
		type(login, R.id.et_register_password_again, "abc12345");
		click(login, R.id.btn_register_next);
		RegisterActivity2 register = Robolectric.buildActivity(RegisterActivity2.class,
				next(login, RegisterActivity2.class)).setup().get();
		// Lets the code request that RegisterActivity2 sends on opening come back; callers check
		// its result through the toast.
		AppDriver.idle();
		return register;
	}

	/**
	 * The code typed is the one the server issued for this mobile. After registering, confirming
	 * the dialog opens WithdrawActivity2 with title "3", whose WebView loads a form that carries
	 * the hidden field kind=register.
	 */
	@Test
	public void registerCreatesTheUserThenOpensTheDepositoryAccount() {
		RegisterActivity2 register = openRegister("13900000009");
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(text(register, R.id.tv_send_VerifyCode).startsWith("重发"));
		((CheckBox) register.findViewById(R.id.user_register_check_box_select)).setChecked(true);
		type(register, R.id.et_username, "张三");
		type(register, R.id.et_userCode, "110101199001011234");
		type(register, R.id.et_VerifyCode, server.smsCode("13900000009"));
		click(register, R.id.btn_ok);
		AppDriver.idle();
		assertEquals("4", userInfo("userId"));
		assertEquals("13900000009", userInfo("hasMobile"));

		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		AppDriver.idle();
		Intent gateway = next(register, WithdrawActivity2.class);
		assertEquals("3", gateway.getStringExtra("title"));
		WithdrawActivity2 page = Robolectric.buildActivity(WithdrawActivity2.class, gateway).setup().get();
		assertTrue(shadowOf((WebView) page.findViewById(R.id.web_common_h5)).getLastLoadData().data
				.contains("name=\"kind\" value=\"register\""));
	}

	/**
	 * Taps OK, lets any request finish, and returns the toast this produced.
	 */
	private static String ok(RegisterActivity2 register) {
		click(register, R.id.btn_ok);
		AppDriver.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Each refusal names the first missing item, in the order agreement, name, ID number, code. A
	 * two-character code is rejected as invalid and "abcd" as wrong, and neither stores a user.
	 * Cancelling the dialog after a good code goes to MainActivity.
	 */
	@Test
	public void registerChecksInTheCodesOrderThenCancelOpensMain() {
		RegisterActivity2 register = openRegister("13900000008");
		assertEquals("请阅读并同意协议", ok(register));
		((CheckBox) register.findViewById(R.id.user_register_check_box_select)).setChecked(true);
		assertEquals("姓名不能为空", ok(register));
		type(register, R.id.et_username, "李四");
		assertEquals("身份证号不能为空", ok(register));
		type(register, R.id.et_userCode, "110101199001011235");
		assertEquals("验证码不能为空", ok(register));
		type(register, R.id.et_VerifyCode, "12");
		assertEquals("请输入有效验证码", ok(register));
		type(register, R.id.et_VerifyCode, "abcd");
		assertEquals("验证码错误", ok(register));
		assertNull(userInfo("userId"));

		type(register, R.id.et_VerifyCode, server.smsCode("13900000008"));
		click(register, R.id.btn_ok);
		AppDriver.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
		next(register, MainActivity.class);
		assertTrue(register.isFinishing());
	}

	/**
	 * The server refuses the code request made on opening; the screen must show the server's
	 * message and must not leave its loading dialog up.
	 */
	@Test
	public void aRefusedCodeRequestSaysWhyAndFreesTheScreen() {
		server.refuse("4");
		RegisterActivity2 register = openRegister("13900000006");
		assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(register.mLoading.isShowing());
	}

	@Test
	public void registerPanelsAskAgainTakeTheInviteCodeAndOpenEachAgreement() throws InterruptedException {
		RegisterActivity2 register = openRegister("13900000007");
		assertFalse(register.findViewById(R.id.tv_send_VerifyCode).isEnabled());
		// Setting time to 1 shortens the countdown, so the resend button is enabled again within
		// at most 20 idles of the loop.
		register.time = 1;
		for (int i = 0; i < 20 && !register.findViewById(R.id.tv_send_VerifyCode).isEnabled(); i++) {
			AppDriver.idle();
		}
		assertEquals("收不到", text(register, R.id.tv_send_VerifyCode));

		// While the code is late, the button opens a panel that shows the mobile and offers a
		// voice code. Opening the panel again and using the other button resends the text code.
		click(register, R.id.tv_send_VerifyCode);
		assertEquals(View.VISIBLE, register.findViewById(R.id.ll_no_verifyCde).getVisibility());
		assertEquals("13900000007", text(register, R.id.tv_phone));
		click(register, R.id.btn_register_phone_VerifyCode);
		AppDriver.idle();
		assertEquals("语音验证码已发送，请注意接听", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, register.findViewById(R.id.ll_VerifyCode).getVisibility());
		click(register, R.id.tv_send_VerifyCode);
		click(register, R.id.btn_register_send_VerifyCode);
		AppDriver.idle();
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

		// A seven-digit invite code keeps the invite panel open; an eleven-digit code is accepted
		// and the panel hides.
		click(register, R.id.ll_yaoqing_code);
		type(register, R.id.et_register_invite_code, "1380000");
		click(register, R.id.tv_invite_code_true);
		assertEquals(View.VISIBLE, register.findViewById(R.id.rl_register_invite_code).getVisibility());
		type(register, R.id.et_register_invite_code, "13800000001");
		click(register, R.id.tv_invite_code_true);
		assertEquals(View.GONE, register.findViewById(R.id.rl_register_invite_code).getVisibility());

		// The agreement line holds six clickable titles. Each opens UserProtocolActivity with the
		// span's own text as title and an .html page, and next takes one intent off the queue per
		// span.
		TextView rule = (TextView) register.findViewById(R.id.register_tv_agree);
		Spanned spanned = (Spanned) rule.getText();
		ClickableSpan[] titles = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
		assertEquals(6, titles.length);
		for (ClickableSpan title : titles) {
			title.onClick(rule);
			Intent page = next(register, UserProtocolActivity.class);
			assertEquals(spanned.subSequence(spanned.getSpanStart(title), spanned.getSpanEnd(title)).toString(),
					page.getStringExtra("title"));
			assertTrue(page.getStringExtra("url").endsWith(".html"));
		}
	}

	/**
	 * "which" "2" opens MainActivity on the assets tab, and idle lets its data request answer.
	 */
	private MainActivity myAssets() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app(), MainActivity.class).putExtra("which", "2")).setup().get();
		AppDriver.idle();
		return main;
	}

	/**
	 * These are listed in the order of the expected texts. For user 1 the first expected value is
	 * the sum of the other four: 15,000.00 + 610.25 + 1,000.00 + 50,000.00 = 66,610.25.
	 */
	private static final int[] SUMS = {R.id.tv_property_all_money, R.id.tv_daishou_money, R.id.tv_daishou_lixi,
			R.id.tv_dongjie_money, R.id.tv_balance};

	@Test
	public void myAssetsShowsTheSumsTheMobileAndUnreadMessagesAndPullReloads() {
		loggedIn("1", "13800000001");
		MainActivity main = myAssets();
		String[] shown = {"66,610.25", "15,000.00", "610.25", "1,000.00", "50,000.00"};
		for (int i = 0; i < SUMS.length; i++) {
			assertEquals(shown[i], text(main, SUMS[i]));
		}
		assertEquals("13800000001", text(main, R.id.iv_username));
		assertEquals(View.GONE, main.findViewById(R.id.rl_dialog_login).getVisibility());
		// The message icon shows its selected drawable, which is the unread-messages look named in
		// the test.
		assertEquals(R.drawable.icon_myassets_message_selected,
				shadowOf(main.findViewById(R.id.two_img).getBackground()).getCreatedFromResId());

		// Blanking the balance first proves that the pull fetched the sums again. The extra second
		// of looper time lets any delayed step of the refresh run.
		type(main, R.id.tv_balance, "");
		AppDriver.pullDown(main.findViewById(R.id.ptf_assets));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppDriver.idle();
		assertEquals("50,000.00", text(main, R.id.tv_balance));
	}

	/**
	 * With no user stored, every sum reads 0.00 and the login overlay shows. Its button opens
	 * LoginActivity marked "fragment3", so a login returns to this tab. For user 99 the server's
	 * answer makes the tab log out and open the login screen.
	 */
	@Test
	public void myAssetsLoggedOutShowsZerosAndTheLoginOverlayAndMinus100LogsOut() {
		MainActivity main = myAssets();
		for (int id : SUMS) {
			assertEquals("0.00", text(main, id));
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_dialog_login).getVisibility());
		click(main, R.id.btn_dialog_login);
		assertEquals("fragment3", next(main, LoginActivity.class).getStringExtra("fragment3"));
		assertTrue(main.isFinishing());

		loggedIn("99", "13800000099");
		main = myAssets();
		next(main, LoginActivity.class);
		assertNull(userInfo("userId"));
	}

	/**
	 * Settings is started for a result from inside a fragment. The support library puts the
	 * fragment's index in the upper 16 bits of the request code, so only the low 16 bits hold
	 * 1024.
	 */
	@Test
	public void settingsLogOutReturnsOkAndTheTabShowsTheLoggedOutLook() {
		loggedIn("1", "13800000001");
		MainActivity main = myAssets();
		click(main, R.id.ll_head_back);
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(1024, settings.requestCode & 0xffff);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings.intent).setup().get();
		click(setting, R.id.btn_setting_logout);
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertTrue(setting.isFinishing());
		assertNull(userInfo("userId"));

		// Handing RESULT_OK back makes the tab switch to the logged-out look at once.
		shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_dialog_login).getVisibility());
		assertEquals("0.00", text(main, R.id.tv_balance));
		assertEquals(View.GONE, main.findViewById(R.id.iv_username).getVisibility());
	}

	/**
	 * With no pattern stored, only the set entry shows. A mismatching second draw starts over, so
	 * the next two draws of 0125 are a fresh first try and its confirmation, and that stores the
	 * pattern and isSet.
	 */
	@Test
	public void settingsSetResetAndCancelTheGesture() {
		loggedIn("1", "13800000001");
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = controller.get();
		assertEquals(View.GONE, setting.findViewById(R.id.tv_setting_reset_gesture).getVisibility());
		click(setting, R.id.tv_setting_set_gesture);
		ShouShiActivity set = Robolectric.buildActivity(ShouShiActivity.class, next(setting, ShouShiActivity.class)).setup().get();
		draw(set, "0125");
		assertEquals(set.getString(R.string.gesture_draw_again), text(set, R.id.tv_shou_shi_tip));
		draw(set, "0124");
		assertEquals(set.getString(R.string.gesture_not_same), text(set, R.id.tv_shou_shi_tip));
		assertNull(userInfo("gesturePassword"));
		draw(set, "0125");
		draw(set, "0125");
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(PreferenceUtil.readBoolean(app(), "user_info", "isSet"));
		assertTrue(set.isFinishing());
		assertEquals("0125", userInfo("gesturePassword"));
		// Pausing and resuming makes the settings screen read isSet again and swap its entries.
		controller.pause().resume();
		assertEquals(View.GONE, setting.findViewById(R.id.tv_setting_set_gesture).getVisibility());

		// Reset asks for the current pattern first; the right pattern opens ShouShiActivity and
		// clears isSet. Cancel, with isSet put back, asks the same way, then clears isSet and
		// closes, after which the set entry shows again.
		click(setting, R.id.tv_setting_reset_gesture);
		CheckShouShiActivity check = Robolectric.buildActivity(CheckShouShiActivity.class,
				next(setting, CheckShouShiActivity.class)).setup().get();
		draw(check, "0125");
		next(check, ShouShiActivity.class);
		assertFalse(PreferenceUtil.readBoolean(app(), "user_info", "isSet"));

		PreferenceUtil.write(app(), "user_info", "isSet", true);
		controller.pause().resume();
		click(setting, R.id.tv_setting_cancel_gesture);
		check = Robolectric.buildActivity(CheckShouShiActivity.class, next(setting, CheckShouShiActivity.class)).setup().get();
		draw(check, "0125");
		assertTrue(check.isFinishing());
		assertFalse(PreferenceUtil.readBoolean(app(), "user_info", "isSet"));
		controller.pause().resume();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_setting_set_gesture).getVisibility());
	}
}
