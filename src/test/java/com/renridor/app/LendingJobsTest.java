package com.renridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renridor.app.util.PreferenceUtil;
import com.renridor.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Loan detail, lending, red packets, the risk assessment and the lost session. */
@RunWith(RobolectricTestRunner.class)
public class LendingJobsTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs in through LoginActivity, as a person would. */
	private static void login(String mobile) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.et_login_password)).setText("abc12345");
		login.findViewById(R.id.btn_login).performClick();
		AppDriver.idle();
		// The login screen finishing is taken as the sign that the credentials were accepted.
		assertTrue(login.isFinishing());
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		AppDriver.idle();
		return screen;
	}

	/** Opens the activity the screen started last, with the intent it started it with. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Robolectric's getNextStartedActivity removes the intent from the queue, so each started
		// activity is opened only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/**
	 * The title is built from the id, and status_type is always "0" here.
	 */
	private static Intent loan(String borrowId) {
		return new Intent(app(), InvestDetailActivity.class).putExtra("borrowId", borrowId)
				.putExtra("title", "稳盈" + borrowId + "期").putExtra("status_type", "0");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void loanDetailShowsFiguresProjectPagesAndBorrower() {
		AppDriver.server();
		// Loan 103 shows a 9.6% rate over six months, with 35.0% lent, 65000.00 left and lending
		// open; loan 102's period is given in days instead.
		InvestDetailActivity detail = open(InvestDetailActivity.class, loan("103"));
		assertEquals("9.6%", text(detail, R.id.tv_invest_detail_apr));
		assertEquals("6个月", text(detail, R.id.tv_invest_detail_period));
		assertEquals("30日", text(open(InvestDetailActivity.class, loan("102")), R.id.tv_invest_detail_period));
		assertEquals("35.0%", text(detail, R.id.tv_invest_detail_schedule));
		assertEquals("65000.00", text(detail, R.id.tv_invest_detail_remain));
		assertTrue(detail.findViewById(R.id.btn_invest_detail_lend).isEnabled());

		// The description opens CompanyDetailActivity, and its HTML is checked through the data
		// last loaded into the WebView. The same page opened for loan 101 with number "0" shows
		// that loan's own text.
		detail.findViewById(R.id.tv_invest_detail_description).performClick();
		CompanyDetailActivity project = next(detail, CompanyDetailActivity.class);
		AppDriver.idle();
		WebView page = (WebView) project.findViewById(R.id.web_project_information_h5);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("借款用于补充流动资金。平台已对借款人身份"));
		CompanyDetailActivity other = open(CompanyDetailActivity.class, new Intent().putExtra("borrowId", "101").putExtra("number", "0"));
		AppDriver.idle();
		WebView otherPage = (WebView) other.findViewById(R.id.web_project_information_h5);
		assertTrue(shadowOf(otherPage).getLastLoadDataWithBaseURL().data.contains("借款用于采购原材料"));
		// The risk tab shows the opinion and two pictures, and tapping the second picture opens
		// ImageDetailActivity with that picture's path.
		project.findViewById(R.id.rl_tab_company_risk).performClick();
		AppDriver.idle();
		assertEquals("风控意见：抵押物足值，经营流水充足，同意放款。", text(project, R.id.tv_detail_risk_info).trim());
		GridView pictures = (GridView) project.findViewById(R.id.gv_company_risk_pics);
		assertEquals(2, pictures.getCount());
		pictures.performItemClick(pictures.getChildAt(1), 1, 1);
		Intent picture = shadowOf(project).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), picture.getComponent().getClassName());
		assertTrue(picture.getStringExtra("images").endsWith("/images/risk103b.png"));
		// The record tab holds one lending, so the count is 1 and the average is 3000.00.
		project.findViewById(R.id.rl_tab_company_record).performClick();
		AppDriver.idle();
		assertEquals("1", text(project, R.id.tv_invest_record_buy));
		assertEquals("3000.00", text(project, R.id.tv_average_money));
		assertEquals(1, ((ListView) project.findViewById(R.id.lv_invest_company_record)).getCount());

		// The borrower link opens LoanDetailActivity. Loan 103's borrower is a company, with
		// ll_loan_info shown; 104's is a person, with that block hidden and a place shown in the
		// account row.
		detail.findViewById(R.id.tv_invest_detail_borrower).performClick();
		LoanDetailActivity company = next(detail, LoanDetailActivity.class);
		assertEquals("企业法人基本资料", text(company, R.id.loan_title));
		assertEquals(View.VISIBLE, company.findViewById(R.id.ll_loan_info).getVisibility());
		LoanDetailActivity person = open(LoanDetailActivity.class, new Intent().putExtra("borrowId", "104"));
		assertEquals("自然人基本资料", text(person, R.id.loan_title));
		assertEquals(View.GONE, person.findViewById(R.id.ll_loan_info).getVisibility());
		assertEquals("浙江省杭州市", ((TextView) person.findViewById(R.id.loan_detail_acount).findViewById(R.id.text_name_value)).getText().toString());
	}

	@Test
	public void loanPagesEndTheirWaitOnFailuresAndRefusals() throws Exception {
		StandInServer server = AppDriver.server();
		// With the server down, LoanDetailActivity must already have closed its loading dialog
		// after the failure.
		server.setDown(true);
		assertFalse(open(LoanDetailActivity.class, new Intent().putExtra("borrowId", "103")).mLoading.isShowing());
		Intent project = new Intent().putExtra("borrowId", "103").putExtra("number", "1");
		synchronized (server) { // holds the server's replies back until the screen is gone
			Robolectric.buildActivity(CompanyDetailActivity.class, project).setup().pause().stop().destroy();
		}
		// Releases the held replies to the destroyed screen, and nothing may throw.
		AppDriver.idle();

		server.setDown(false);
		// With that request refused, the records page still opens, but its risk text stays empty.
		server.refuse("182");
		CompanyDetailActivity records = open(CompanyDetailActivity.class, project.putExtra("number", "2"));
		AppDriver.idle();
		assertEquals("", text(records, R.id.tv_detail_risk_info));
		server.setDown(true);
		// Each of the two failed pull-downs shows its own toast, so the count rises by exactly 2.
		int toasts = ShadowToast.shownToastCount();
		for (int i = 0; i < 2; i++) {
			AppDriver.pullDown(records.findViewById(R.id.pf_invest_company_record));
			AppDriver.idle();
		}
		assertEquals(toasts + 2, ShadowToast.shownToastCount());

		server.setDown(false);
		server.refuse("217");
		// The score is sent through the JavaScript interface named "android", called reflectively
		// the way a page script would call it. With that request refused, the busy toast shows and
		// the loading dialog is closed.
		EvaluationGradeWebViewActivity evaluation = open(EvaluationGradeWebViewActivity.class,
				new Intent(app(), EvaluationGradeWebViewActivity.class).putExtra("url", "about:blank"));
		Object page = shadowOf((WebView) evaluation.findViewById(R.id.web_common_h5)).getJavascriptInterface("android");
		page.getClass().getMethod("getScore", int.class).invoke(page, 30);
		AppDriver.idle();
		assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(evaluation.mLoading.isShowing());
	}

	@Test
	public void loanBeforeItsStartCannotBeLent() {
		AppDriver.server();
		// Loan 104 has not started yet, so the lend button is disabled and its label contains the
		// start time shown on the page.
		InvestDetailActivity detail = open(InvestDetailActivity.class, loan("104"));
		Button lend = (Button) detail.findViewById(R.id.btn_invest_detail_lend);
		assertTrue(!lend.isEnabled());
		assertTrue(lend.getText().toString().contains(text(detail, R.id.tv_invest_detail_start)));
	}

	@Test
	public void lendingWithRedPacketChangesTheServersState() {
		AppDriver.server();
		InvestDetailActivity detail = open(InvestDetailActivity.class, loan("103"));
		// Without a login, the lend button sends the user to LoginActivity; after logging in, it
		// opens the confirm screen showing a 50,000.00 balance.
		detail.findViewById(R.id.btn_invest_detail_lend).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		login("13800000001");
		detail.findViewById(R.id.btn_invest_detail_lend).performClick();
		InvestConfirmInfoActivity confirm = next(detail, InvestConfirmInfoActivity.class);
		assertEquals("50,000.00", text(confirm, R.id.tv_invest_confirm_balance));
		EditText amount = (EditText) confirm.findViewById(R.id.et_invest_confirm_amount);
		amount.setText("2000");
		// Tapping the red-packet row starts the red list with a request intent. Choosing the first
		// packet sets result code 1, and feeding that result back makes the confirm screen show a
		// packet of 30.
		confirm.findViewById(R.id.ll_invest_confirm_red).performClick();
		Intent redRequest = shadowOf(confirm).getNextStartedActivity();
		InvestRedListActivity reds = open(InvestRedListActivity.class, redRequest);
		ListView packets = (ListView) reds.findViewById(R.id.lv_invest_red);
		assertEquals(2, packets.getCount());
		// Packet rows are colored by kind: the register packet uses invest_item_red and the invite
		// packet uses invest_fragment_blue.
		View register = packets.getAdapter().getView(0, null, packets);
		TextView kind = (TextView) register.findViewById(R.id.tv_invest_red_title);
		assertEquals("注册红包", kind.getText().toString());
		assertEquals(reds.getResources().getColor(R.color.invest_item_red), kind.getCurrentTextColor());
		View invite = packets.getAdapter().getView(1, null, packets);
		kind = (TextView) invite.findViewById(R.id.tv_invest_red_title);
		assertEquals("邀约红包", kind.getText().toString());
		assertEquals(reds.getResources().getColor(R.color.invest_fragment_blue), kind.getCurrentTextColor());
		packets.performItemClick(packets.getChildAt(0), 0, 0);
		assertEquals(1, shadowOf(reds).getResultCode());
		shadowOf(confirm).receiveResult(redRequest, 1, shadowOf(reds).getResultIntent());
		assertTrue(text(confirm, R.id.tv_invest_confirm_red).contains("30"));

		// Submitting 2000 succeeds and returns RESULT_OK. The server afterwards shows 65000.00 −
		// 2000 = 63000.00 left and two records, and the balance drops by 2000 less the 30 packet:
		// 50,000.00 − 1,970.00 = 48,030.00.
		confirm.findViewById(R.id.btn_invest_confirm_submit).performClick();
		AppDriver.idle();
		assertEquals("出借成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		InvestDetailActivity after = open(InvestDetailActivity.class, loan("103"));
		assertEquals("63000.00", text(after, R.id.tv_invest_detail_remain));
		CompanyDetailActivity records = open(CompanyDetailActivity.class, new Intent().putExtra("borrowId", "103").putExtra("number", "2"));
		assertEquals("2", text(records, R.id.tv_invest_record_buy));
		after.findViewById(R.id.btn_invest_detail_lend).performClick();
		assertEquals("48,030.00", text(next(after, InvestConfirmInfoActivity.class), R.id.tv_invest_confirm_balance));
	}

	@Test
	public void amountChecksAndRefusals() {
		AppDriver.server();
		login("13800000001");
		Intent intent = new Intent(app(), InvestConfirmInfoActivity.class).putExtra("borrowId", "102")
				.putExtra("min_invest_amount", "100.00").putExtra("remain_amount", "40000.00");
		InvestConfirmInfoActivity confirm = open(InvestConfirmInfoActivity.class, intent);
		EditText amount = (EditText) confirm.findViewById(R.id.et_invest_confirm_amount);
		View submit = confirm.findViewById(R.id.btn_invest_confirm_submit);
		// Local checks against a 100.00 minimum and 40000.00 left: an empty amount, 50 (below the
		// minimum) and 45000 (over what is left) each get their own toast.
		String[][] cases = {
				{"", confirm.getString(R.string.invest_confirm_empty)},
				{"50", confirm.getString(R.string.invest_confirm_below_min, "100.00")},
				{"45000", confirm.getString(R.string.invest_confirm_over_remain, "40000.00")}};
		for (String[] check : cases) {
			amount.setText(check[0]);
			submit.performClick();
			assertEquals(check[1], ShadowToast.getTextOfLatestToast());
		}
		// As user 3, an amount of 9000 is over the balance and gets the balance toast.
		PreferenceUtil.write(app(), "user_info", "userId", "3");
		confirm = open(InvestConfirmInfoActivity.class, intent);
		((EditText) confirm.findViewById(R.id.et_invest_confirm_amount)).setText("9000");
		confirm.findViewById(R.id.btn_invest_confirm_submit).performClick();
		assertEquals(confirm.getString(R.string.invest_confirm_over_balance), ShadowToast.getTextOfLatestToast());
		// What is charged is the amount less the red packet: 8,030 less 50 fits a balance of 8,000.
		confirm = open(InvestConfirmInfoActivity.class, new Intent(intent).putExtra("borrowId", "103"));
		confirm.findViewById(R.id.ll_invest_confirm_red).performClick();
		shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), 1,
				new Intent().putExtra("red_amount", "50").putExtra("red_type", "1"));
		((EditText) confirm.findViewById(R.id.et_invest_confirm_amount)).setText("8030");
		confirm.findViewById(R.id.btn_invest_confirm_submit).performClick();
		AppDriver.idle();
		assertEquals("出借成功", ShadowToast.getTextOfLatestToast());

		// As user 1, lending 1000 on loan 102 is refused; the refusal's message is toasted and the
		// confirm screen stays open.
		PreferenceUtil.write(app(), "user_info", "userId", "1");
		confirm = open(InvestConfirmInfoActivity.class, intent);
		((EditText) confirm.findViewById(R.id.et_invest_confirm_amount)).setText("1000");
		confirm.findViewById(R.id.btn_invest_confirm_submit).performClick();
		AppDriver.idle();
		assertEquals("新手标仅限首次出借", ShadowToast.getTextOfLatestToast());
		assertTrue(!confirm.isFinishing());
	}

	@Test
	public void userWithoutDepositoryAccountGetsTheDialog() {
		AppDriver.server();
		// This account has no depository account, so lending shows the dialog and starts nothing.
		login("13800000002");
		InvestDetailActivity detail = open(InvestDetailActivity.class, loan("103"));
		detail.findViewById(R.id.btn_invest_detail_lend).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请到电脑端进行银行存管开户!", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		assertNull(shadowOf(detail).getNextStartedActivity());
		// Nothing of the account stored: the same dialog.
		dialog.dismiss();
		// Clearing the stored depository number and name brings up the same dialog.
		PreferenceUtil.write(app(), "user_info", "ipsAcctNo", null);
		PreferenceUtil.write(app(), "user_info", "ipsAcctName", null);
		detail.findViewById(R.id.btn_invest_detail_lend).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void riskAssessmentComesBeforeTheFirstLending() throws Exception {
		AppDriver.server();
		login("13800000001");
		// An empty risk expiry makes submit start the assessment instead of lending.
		PreferenceUtil.write(app(), "user_info", "riskExpiryTime", "");
		InvestDetailActivity detail = open(InvestDetailActivity.class, loan("103"));
		detail.findViewById(R.id.btn_invest_detail_lend).performClick();
		InvestConfirmInfoActivity confirm = next(detail, InvestConfirmInfoActivity.class);
		((EditText) confirm.findViewById(R.id.et_invest_confirm_amount)).setText("1000");
		confirm.findViewById(R.id.btn_invest_confirm_submit).performClick();
		Intent evaluationRequest = shadowOf(confirm).getNextStartedActivity();
		EvaluationGradeWebViewActivity evaluation = open(EvaluationGradeWebViewActivity.class, evaluationRequest);
		Object page = shadowOf((WebView) evaluation.findViewById(R.id.web_common_h5)).getJavascriptInterface("android");
		// A score of 30 leads to the result page, which shows the type and the tries left this
		// month and stores a new, non-empty expiry.
		page.getClass().getMethod("getScore", int.class).invoke(page, 30);
		AppDriver.idle();
		Intent resultRequest = shadowOf(evaluation).getNextStartedActivity();
		ResultPageActivity result = open(ResultPageActivity.class, resultRequest);
		assertEquals("稳健型", text(result, R.id.tv_result_type));
		assertEquals("本月剩余测评次数：2次", text(result, R.id.tv_result_count));
		assertTrue(PreferenceUtil.readString(app(), "user_info", "riskExpiryTime").length() > 0);
		result.findViewById(R.id.tv_result_back).performClick();
		// Result code 222 is passed back up by hand: from the result page to the evaluation, which
		// returns 222 itself, and then to confirm, which goes on to lend.
		assertEquals(222, shadowOf(result).getResultCode());
		shadowOf(evaluation).receiveResult(resultRequest, 222, null);
		assertEquals(222, shadowOf(evaluation).getResultCode());
		shadowOf(confirm).receiveResult(evaluationRequest, 222, null);
		AppDriver.idle();
		assertEquals("出借成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lostSessionLogsOutAndNoNetworkIsTold() throws Exception {
		AppDriver.server();
		// With userId 99, the confirm screen sends the user to login and clears the stored userId;
		// a score sent from the assessment page does the same.
		PreferenceUtil.write(app(), "user_info", "userId", "99");
		InvestConfirmInfoActivity confirm = open(InvestConfirmInfoActivity.class,
				new Intent(app(), InvestConfirmInfoActivity.class).putExtra("borrowId", "103"));
		assertEquals(LoginActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertNull(PreferenceUtil.readString(app(), "user_info", "userId"));

		PreferenceUtil.write(app(), "user_info", "userId", "99");
		EvaluationGradeWebViewActivity evaluation = open(EvaluationGradeWebViewActivity.class,
				new Intent(app(), EvaluationGradeWebViewActivity.class).putExtra("url", "about:blank"));
		Object page = shadowOf((WebView) evaluation.findViewById(R.id.web_common_h5)).getJavascriptInterface("android");
		page.getClass().getMethod("getScore", int.class).invoke(page, 10);
		AppDriver.idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(evaluation).getNextStartedActivity().getComponent().getClassName());
		assertNull(PreferenceUtil.readString(app(), "user_info", "userId"));

		// With no active network, opening a loan detail shows the no-network toast.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(InvestDetailActivity.class, loan("103"));
		assertEquals("当前网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
