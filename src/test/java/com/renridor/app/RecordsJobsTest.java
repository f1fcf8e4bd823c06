/*
 * Checks the money-record and lending-record screens reached from the my-assets tab, reusing
 * MoneyJobsTest's login, open, started and click. list finds the ListView inside the fragment of a
 * given class, and column reads one TextView from each adapter row. pact reads the contract HTML
 * from the last WebView in ll_more_h5. lend posts lending requests straight to Url.HOST so user 1
 * has more records than one page holds. Tests that hold the server object's monitor keep its
 * replies back until the block ends, which lets them scroll or leave while a request is still
 * open.
 */
package com.renridor.app;

import static com.renridor.app.MoneyJobsTest.click;
import static com.renridor.app.MoneyJobsTest.login;
import static com.renridor.app.MoneyJobsTest.open;
import static com.renridor.app.MoneyJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.renridor.app.fragment.FragmentMoneyRecord1;
import com.renridor.app.fragment.FragmentMoneyRecord2;
import com.renridor.app.fragment.FragmentMoneyRecord3;
import com.renridor.app.fragment.FragmentPayRecord1;
import com.renridor.app.fragment.FragmentPayRecord2;
import com.renridor.app.fragment.FragmentPayRecord3;
import com.renridor.app.fragment.FragmentPayRecordDetail1;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.server.StandInServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Money records and lending records, from the my-assets tab. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {

	/**
	 * Taken per test instance. Tests call refuse or setDown on it before the actions they check.
	 */
	private final StandInServer server = AppDriver.server();

	private static ListView list(FragmentActivity activity, Class<? extends Fragment> tab, int id) {
		// Returns the list from the first fragment of the type. getView is null until the fragment
		// has a view, and the lookup then throws.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(fragment)) {
				return (ListView) fragment.getView().findViewById(id);
			}
		}
		// Reached when no fragment of the type is attached.
		throw new AssertionError(tab.getSimpleName() + " not shown");
	}

	/** Each row's text of the given view. */
	private static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// A null adapter, as when no load ran, gives an empty list. getView without a convertView
		// builds every row fresh.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** User 1 lends 100 in loan 103 the given number of times, posted as the lending screen posts it (OPT 13). */
	private static void lend(int times) throws Exception {
		for (int i = 0; i < times; i++) {
			// A fresh map per post, since _t and the signature change each time.
			Map<String, String> fields = new HashMap<String, String>();
			fields.put("_t", DateUtil.dateToString(new Date()));
			fields.put("OPT", "13");
			fields.put("id", "1");
			fields.put("borrowId", "103");
			fields.put("amount", "100");
			RequestParams body = new RequestParams();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				body.addBodyParameter(field.getKey(), field.getValue());
			}
			// The signature is computed over the fields map, which never holds _s, so _s does not
			// sign itself.
			body.addBodyParameter("_s", GetKeyUtils.getKey(fields));
			HttpURLConnection post = (HttpURLConnection) new URL(Url.HOST).openConnection();
			// setDoOutput(true) makes HttpURLConnection send a POST. The body is the url-encoded
			// form of every field plus _s.
			post.setDoOutput(true);
			post.getOutputStream().write(body.toUrlEncodedForm().getBytes("UTF-8"));
			// getInputStream throws on an error status, which fails the test before the reply text
			// is checked.
			assertTrue(new String(post.getInputStream().readAllBytes(), "UTF-8").contains("出借成功"));
		}
	}

	private static Intent contractOf(String borrowId, String investId) {
		// The two extras the detail screen is opened with: the loan and the holding.
		return new Intent().putExtra("borrowId", borrowId).putExtra("invest_id", investId);
	}

	private static String pact(FragmentActivity detail) {
		// The contract WebView is taken as the last child of ll_more_h5. Its HTML comes from
		// loadDataWithBaseURL.
		ViewGroup page = (ViewGroup) detail.findViewById(R.id.ll_more_h5);
		return shadowOf((WebView) page.getChildAt(page.getChildCount() - 1)).getLastLoadDataWithBaseURL().data;
	}

	private static FragmentActivity fromAssetsTab(int entry, Class<? extends FragmentActivity> screen) {
		// Always user 1. The tab entry is tapped, and the screen class it must start is opened
		// from that intent.
		login("1");
		click(open(MainActivity.class, new Intent().putExtra("which", "2")), entry);
		return open(screen, started(screen));
	}

	@Test
	public void moneyRecords() {
		FragmentActivity records = fromAssetsTab(R.id.ll_property_money_record, MoneyRecordActivity.class);
		// The first page of all records holds 10 rows, with both outflows and inflows.
		ListView all = list(records, FragmentMoneyRecord1.class, R.id.lv_money_record);
		List<String> amounts = column(all, R.id.tv_money);
		assertEquals(10, amounts.size());
		assertTrue(amounts.toString(), amounts.contains("-1,000.00") && amounts.contains("+5,112.50"));
		// The second tab shows only amounts with "+", and the third only amounts with "-".
		for (String amount : column(list(records, FragmentMoneyRecord2.class, R.id.lv_money_record), R.id.tv_money)) {
			assertTrue(amount, amount.startsWith("+"));
		}
		for (String amount : column(list(records, FragmentMoneyRecord3.class, R.id.lv_money_record), R.id.tv_money)) {
			assertTrue(amount, amount.startsWith("-"));
		}
		click(records, R.id.rl_property_pay_yihuikuan);
		// That header entry moves the ViewPager to item 2.
		assertEquals(2, ((android.support.v4.view.ViewPager) records.findViewById(R.id.myViewPage)).getCurrentItem());
		click(records, R.id.rl_property_pay_huikuan);
		// Scrolled to its end, the list asks for the next page.
		all.setSelection(all.getCount() - 1);
		// The main looper is idled first so the scroll's work runs, then AppDriver.idle() handles
		// the page-2 reply.
		shadowOf(Looper.getMainLooper()).idle();
		AppDriver.idle();
		amounts = column(all, R.id.tv_money);
		// The 10 first-page rows plus 2 from page 2 give 12.
		assertEquals(12, amounts.size());
		assertTrue(amounts.toString(), amounts.contains("-0.5") && amounts.contains("+0.8"));
	}

	@Test
	public void lendingRecords() throws Exception {
		FragmentActivity records = fromAssetsTab(R.id.ll_property_pay_record, PayRecordActivity.class);
		assertEquals("15,000.00", ((TextView) records.findViewById(R.id.tv_daishou_money)).getText().toString());
		// Only the interest's format is checked: grouped digits and two decimals.
		assertTrue(((TextView) records.findViewById(R.id.tv_daishou_lixi)).getText().toString().matches("[\\d,]+\\.\\d\\d"));
		assertEquals("[优选101期（VIP）]", column(list(records, FragmentPayRecord1.class, R.id.lv_money_record), R.id.tv_biaodi_name).toString());
		assertEquals("[稳盈301期]", column(list(records, FragmentPayRecord3.class, R.id.lv_money_record), R.id.tv_biaodi_name).toString());
		ListView repaying = list(records, FragmentPayRecord2.class, R.id.lv_money_record);
		// Each tab lists its own loans: 101 in the first, 201 and 401 in the second, 301 in the
		// third.
		assertEquals("[稳盈201期, 转让401期]", column(repaying, R.id.tv_biaodi_name).toString());

		click(records, R.id.ll_property_pay_huikuanzhoong);
		View row = repaying.getAdapter().getView(0, null, repaying);
		// Tapping the name opens loan 201, while tapping the row below opens its repayment plan.
		row.findViewById(R.id.tv_biaodi_name).performClick();
		assertEquals("201", started(InvestDetailActivity.class).getStringExtra("borrowId"));
		repaying.performItemClick(row, 0, 0);
		AppDriver.idle();
		PayRecordDetailActivity detail = open(PayRecordDetailActivity.class, started(PayRecordDetailActivity.class));
		ListView plan = list(detail, FragmentPayRecordDetail1.class, R.id.lv_money_record);
		List<String> periods = column(plan, R.id.tv_pay_record_qici);
		// Six periods, starting with "1/6". The sixth and last carries the 10,000.00 principal.
		assertEquals("1/6", periods.get(0));
		assertEquals(6, periods.size());
		assertEquals("10,000.00元", column(plan, R.id.tv_pay_record_benjin).get(5));
		// The contract number's file, signed as the site checks it, in an outside viewer.
		click(detail, R.id.tv_pay_record_detail_contract);
		click(detail, R.id.button);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The viewer intent's data is a fetchable address, and the file there must contain the
		// contract number.
		try (InputStream file = new URL(view.getData().toString()).openStream()) {
			assertTrue(new String(file.readAllBytes(), "UTF-8").contains("HT20250110001"));
		}
	}

	@Test
	public void contractTextWithoutContractNumber() {
		login("1");
		PayRecordDetailActivity detail = open(PayRecordDetailActivity.class, contractOf("101", "3"));
		// Loan 101 with investment 3 has no contract number, so the button is gone and the
		// contract shows as text.
		assertEquals(View.GONE, detail.findViewById(R.id.button).getVisibility());
		// Handed over as text, not as an encoded address, so the rate's "%" stays.
		String pact = pact(detail);
		assertTrue(pact, pact.contains("借款协议") && pact.contains("优选101期（VIP）") && pact.contains("%"));
	}

	@Test
	public void loadMoreAsksEachPageOnceAndRefreshEmptiesTheList() throws Exception {
		// Ten lendings in loan 103 on top of user 1's one record in this tab give 11, one more
		// than the 10 on the first page.
		lend(10);
		FragmentActivity records = fromAssetsTab(R.id.ll_property_pay_record, PayRecordActivity.class);
		ListView open = list(records, FragmentPayRecord1.class, R.id.lv_money_record);
		assertEquals(10, open.getCount());
		// Scrolled to its end twice while the stand-in holds back its answer: one page 2, below the rows seen.
		synchronized (server) {
			// While the monitor is held, page 2 stays unanswered across both scrolls to the end.
			// Each setSelection is followed by 200 ms on the main looper, so the scroll listener
			// sees every move.
			for (int i = 0; i < 2; i++) {
				open.setSelection(0);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				open.setSelection(open.getCount() - 1);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			}
		}
		AppDriver.idle();
		// 11 rows, not 12: the second scroll to the end sent no second request for page 2.
		assertEquals(11, column(open, R.id.tv_biaodi_name).size());
		// The list did not jump back to the top when page 2 arrived.
		assertTrue(open.getFirstVisiblePosition() > 0);

		// A refresh that fails leaves an empty list, which lays out and scrolls.
		open.setSelection(0);
		AppDriver.idle();
		server.setDown(true);
		// The pull view is the list's parent.
		AppDriver.pullDown((View) open.getParent());
		AppDriver.idle();
		assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
		// Scrolling the empty list must not throw, and the count stays 0.
		open.scrollListBy(400);
		AppDriver.idle();
		assertEquals(0, open.getCount());
	}

	@Test
	public void refusedRecordsCloseTheDialogAndSayWhy() {
		login("1");
		// A refused OPT 40 when opening the records, and a refused OPT 15 when opening a detail,
		// each leave the latest dialog closed and a busy toast.
		server.refuse("40");
		open(PayRecordActivity.class, new Intent());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
		// Cleared so the detail screen's toast is checked, not the records screen's.
		ShadowToast.reset();
		server.refuse("15");
		open(PayRecordDetailActivity.class, contractOf("101", "3"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recreatedRecordScreensShowTheirDataAgain() {
		login("1");
		ActivityController<PayRecordActivity> records = Robolectric.buildActivity(PayRecordActivity.class, new Intent()).setup();
		AppDriver.idle();
		// recreate destroys the activity and builds a new one, so records.get() is read afterwards
		// and must show every tab's loans again.
		records.recreate();
		AppDriver.idle();
		assertEquals("[优选101期（VIP）]", column(list(records.get(), FragmentPayRecord1.class, R.id.lv_money_record), R.id.tv_biaodi_name).toString());
		assertEquals("[稳盈201期, 转让401期]", column(list(records.get(), FragmentPayRecord2.class, R.id.lv_money_record), R.id.tv_biaodi_name).toString());
		assertEquals("[稳盈301期]", column(list(records.get(), FragmentPayRecord3.class, R.id.lv_money_record), R.id.tv_biaodi_name).toString());

		ActivityController<PayRecordDetailActivity> detail = Robolectric.buildActivity(PayRecordDetailActivity.class, contractOf("101", "3")).setup();
		AppDriver.idle();
		detail.recreate();
		AppDriver.idle();
		// Loan 101 here has 12 periods, starting with "1/12".
		assertEquals("1/12", column(list(detail.get(), FragmentPayRecordDetail1.class, R.id.lv_money_record), R.id.tv_pay_record_qici).get(0));
		assertTrue(pact(detail.get()).contains("优选101期（VIP）"));
	}

	@Test
	public void leavingBeforeTheReplies() {
		login("1");
		// The plan and the contract arrive, then (server down) the plan's failure, for a screen already gone.
		for (boolean down : new boolean[] {false, true}) {
			server.setDown(down);
			synchronized (server) {
				ActivityController<PayRecordDetailActivity> detail = Robolectric.buildActivity(PayRecordDetailActivity.class, contractOf("101", "3")).setup();
				// Built, idled and destroyed while the monitor is held, so no reply can arrive in
				// between. AppDriver.idle() then delivers them to the destroyed screen, which must
				// not throw.
				shadowOf(Looper.getMainLooper()).idle();
				detail.pause().stop().destroy();
			}
			AppDriver.idle();
		}
		server.setDown(false);
		// A record's detail asked for by a tap, then the records left.
		ActivityController<PayRecordActivity> records = Robolectric.buildActivity(PayRecordActivity.class, new Intent()).setup();
		AppDriver.idle();
		ListView repaying = list(records.get(), FragmentPayRecord2.class, R.id.lv_money_record);
		// The tap asks for the record's detail, and the screen is destroyed before the reply. No
		// detail activity may start afterwards.
		repaying.performItemClick(repaying.getAdapter().getView(0, null, repaying), 0, 0);
		records.pause().stop().destroy();
		AppDriver.idle();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void sessionGoneAndNoNetwork() {
		Application app = RuntimeEnvironment.getApplication();
		login("9");
		// The server does not log in user 9, so the screen finishes and LoginActivity starts.
		// userId is cleared, so login("9") is written again before the second screen.
		assertTrue(open(MoneyRecordActivity.class, new Intent()).isFinishing());
		started(LoginActivity.class);
		login("9");
		assertTrue(open(PayRecordActivity.class, new Intent()).isFinishing());
		// The progress dialog was dismissed before the screen finished.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		started(LoginActivity.class);
		assertEquals(null, PreferenceUtil.readString(app, "user_info", "userId"));

		login("1");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(MoneyRecordActivity.class, new Intent());
		assertEquals("当前网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		FragmentActivity records = open(PayRecordActivity.class, new Intent());
		assertEquals("当前网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
		// With no network, the repaying tab's list is hidden rather than left empty and visible.
		assertEquals(View.GONE, list(records, FragmentPayRecord2.class, R.id.lv_money_record).getVisibility());
	}
}
