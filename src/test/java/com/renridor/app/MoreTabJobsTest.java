/*
 * Exercises the more tab of MainActivity and the screens its rows open: discover, help, about us,
 * safety, the update check with its download and install, and the borrow request. Each test calls
 * AppDriver.server() first and opens screens with the private open, which builds an activity, runs
 * setup and idles. next pops the next started-activity intent or gives null, so a check that
 * nothing started only sees starts not yet popped. click builds a row view with getView and sends
 * performItemClick, as a tap on that row would.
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
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renridor.app.customview.UpdateDialog;
import com.renridor.app.http.Url;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.server.StandInServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The more tab (MainActivity, which "3") and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabJobsTest {

	/**
	 * Shared by the tests and helpers. The tests shape its package manager, files dir and
	 * connectivity service.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void tabShowsVersionOpensEachRowAndDials() {
		AppDriver.server();
		Activity tab = moreTab();
		// The installed version shown is 4.10. setLatestVersion(411, "4.11") below is therefore
		// newer, and the check's default answer is not.
		assertEquals("当前版本:4.10", ((TextView) tab.findViewById(R.id.tv_update_version)).getText().toString());
		// rows and screens are parallel arrays: row i must start screens[i], and each start is
		// popped before the next click.
		int[] rows = {R.id.rl_more_find, R.id.rl_more_helpe_center, R.id.rl_more_about_us, R.id.rl_more_safty, R.id.rl_more_load};
		Class<?>[] screens = {FindFirstActivity.class, HelpCenterFirstActivity.class, AboutUsFirstActivity.class,
				MoreSaftyWebViewActivity.class, LoadActivity.class};
		for (int i = 0; i < rows.length; i++) {
			tab.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		tab.findViewById(R.id.rl_call).performClick();
		Intent dial = next();
		// ACTION_DIAL opens the dialer with the number filled in rather than placing a call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01000000000", dial.getDataString());
	}

	@Test
	public void discoverOpensEducationPageAndCategoryArticles() {
		AppDriver.server();
		ListView categories = (ListView) open(FindFirstActivity.class, null).findViewById(R.id.lv_about_us);
		// Row 0 opens the education page at Url.FIND_ACTIVITY in CommonUrlWebViewActivity. Row 1
		// is a category with id "2".
		click(categories, 0);
		Intent education = next();
		assertEquals(CommonUrlWebViewActivity.class.getName(), education.getComponent().getClassName());
		assertEquals(Url.FIND_ACTIVITY, education.getStringExtra("url"));
		click(categories, 1);
		Intent category = next();
		assertEquals("2", category.getStringExtra("id"));
		assertEquals("平台动态", category.getStringExtra("title"));
		// The category intent is reused to open its article list, which must have two rows.
		ListView articles = (ListView) open(FindSecondActivity.class, category).findViewById(R.id.lv_helpe_center_second);
		assertEquals(2, articles.getAdapter().getCount());
		click(articles, 1);
		Activity article = open(InvestWebViewActivity.class, next());
		WebView page = (WebView) article.findViewById(R.id.wv_page);
		// The article body arrives through loadDataWithBaseURL, and its title shows among the
		// activity's texts.
		assertEquals("春节期间客服正常在线。", shadowOf(page).getLastLoadDataWithBaseURL().data);
		assertTrue(AppDriver.texts(article).contains("春节期间服务安排"));
	}

	@Test
	public void helpCategoryOpensItsArticles() {
		AppDriver.server();
		ListView categories = (ListView) open(HelpCenterFirstActivity.class, null).findViewById(R.id.lv_about_us);
		// Two categories. Row 1 leads to FindSecondActivity, carrying its title.
		assertEquals(2, categories.getAdapter().getCount());
		click(categories, 1);
		Intent category = next();
		assertEquals(FindSecondActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("充值与提现", category.getStringExtra("title"));
		Activity second = open(FindSecondActivity.class, category);
		ListView articles = (ListView) second.findViewById(R.id.lv_helpe_center_second);
		assertEquals(2, articles.getAdapter().getCount());
		// A pull that fails ends, so the next pull asks again.
		AppDriver.server().setDown(true);
		AppDriver.pullDown(second.findViewById(R.id.pf_more_find));
		AppDriver.idle();
		assertEquals(second.getString(R.string.data_error_tip), ShadowToast.getTextOfLatestToast());
		// Cleared so the second assert can only pass on a toast from the second pull.
		ShadowToast.reset();
		AppDriver.pullDown(second.findViewById(R.id.pf_more_find));
		AppDriver.idle();
		assertEquals(second.getString(R.string.data_error_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutUsTitlesOpenTheirPages() {
		AppDriver.server();
		ListView titles = (ListView) open(AboutUsFirstActivity.class, null).findViewById(R.id.lv_about_us);
		// Title positions 0 to 3 map to these four Url constants, in this order.
		String[] pages = {Url.ABOUT_FEE, Url.ABOUT_HONOR, Url.ABOUT_COMPANY, Url.ABOUT_PARTNER};
		for (int i = 0; i < pages.length; i++) {
			click(titles, i);
			assertEquals(pages[i], next().getStringExtra("url"));
		}
	}

	@Test
	public void safetyLoadsThePageTheServerNames() {
		StandInServer server = AppDriver.server();
		WebView page = (WebView) open(MoreSaftyWebViewActivity.class, null).findViewById(R.id.web_common_h5);
		// The loaded address is the server's base address plus the path, so the screen uses the
		// address from the reply and not a fixed host.
		assertEquals(server.getBaseAddress() + "/public/apphtml5/app/platformSafe.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void newerVersionDownloadsChecksAndGoesToTheInstaller() {
		// 411 is newer than the installed 4.10, so the tab offers the update.
		AppDriver.server().setLatestVersion(411, "4.11");
		PackageManager packages = app.getPackageManager();
		// The installed package and the downloaded archive get the same package name and
		// signature, so the package check passes. The archive info is keyed to update.apk in the
		// files dir, where the download lands.
		Signature signature = new Signature(new byte[] {1, 2, 3});
		shadowOf(packages).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {signature};
		File apk = new File(app.getFilesDir(), "update.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] {signature};
		shadowOf(packages).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		ProgressDialog progress = confirmUpdate(moreTab());
		// The progress message reaches 100.00% once the whole download is in.
		assertTrue(shadowOf(progress).getMessage().toString().endsWith("100.00%"));
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK reaches the installer through the app's content provider path, with read
		// permission granted, and stays on disk.
		assertEquals("content://com.renridor.app.provider/files/update.apk", install.getDataString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(apk.isFile());
	}

	@Test
	public void updateRefusedNotNewerOrRejectedPackage() {
		StandInServer server = AppDriver.server();
		Activity tab = moreTab();
		// A refused OPT 127 gives the busy toast and no dialog.
		server.refuse("127");
		tab.findViewById(R.id.rl_more_check_update).performClick();
		AppDriver.idle();
		assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
		// After this call the check is answered again, with no newer version.
		AppDriver.server();
		tab.findViewById(R.id.rl_more_check_update).performClick();
		AppDriver.idle();
		assertEquals("您当前是最新版本", ShadowToast.getTextOfLatestToast());
		// Not this app's package (the stand-in's bytes are no APK): deleted, failure toast, no installer.
		server.setLatestVersion(411, "4.11");
		// No archive info is set for update.apk in this test, unlike the test above.
		confirmUpdate(tab);
		assertEquals("更新失败!", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(app.getFilesDir(), "update.apk").exists());
		assertNull(next());
	}

	@Test
	public void borrowRequestFromTheTab() {
		AppDriver.server();
		// Only userId is written, unlike MoneyJobsTest.login.
		PreferenceUtil.write(app, "user_info", "userId", "1");
		moreTab().findViewById(R.id.rl_more_load).performClick();
		Activity load = open(LoadActivity.class, next());
		((EditText) load.findViewById(R.id.et_borrow_name)).setText("张先生");
		((EditText) load.findViewById(R.id.et_borrow_phone)).setText("13900000009");
		// With both fields filled the submit goes out. Success toasts and finishes the screen.
		load.findViewById(R.id.bt_submit_loadinfo).performClick();
		AppDriver.idle();
		assertEquals("提交成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
		assertTrue(load.isFinishing());
	}

	@Test
	public void borrowRequestChecksAndLogin() {
		AppDriver.server();
		Activity load = open(LoadActivity.class, null);
		EditText name = (EditText) load.findViewById(R.id.et_borrow_name);
		// The name is checked before the phone, and neither empty case starts an activity.
		load.findViewById(R.id.bt_submit_loadinfo).performClick();
		assertEquals("称呼不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("张先生");
		load.findViewById(R.id.bt_submit_loadinfo).performClick();
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(next());
		// Nobody logged in: the server answers -100 and the login screen opens.
		((EditText) load.findViewById(R.id.et_borrow_phone)).setText("13900000009");
		load.findViewById(R.id.bt_submit_loadinfo).performClick();
		AppDriver.idle();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertFalse(load.isFinishing());
	}

	@Test
	public void helpWithoutNetworkSaysSo() {
		AppDriver.server();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ListView categories = (ListView) open(HelpCenterFirstActivity.class, null).findViewById(R.id.lv_about_us);
		assertEquals("当前网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
		// The adapter stays null because nothing is set on the list when there is no network.
		assertNull(categories.getAdapter());
	}

	private Activity moreTab() {
		// An explicit component intent, with "which" "3" selecting the more tab.
		return open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("which", "3"));
	}

	private static Activity open(Class<? extends Activity> type, Intent intent) {
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		AppDriver.idle();
		return activity;
	}

	/** Asks for the update, confirms the dialog and waits for the download; returns its progress dialog. */
	private static ProgressDialog confirmUpdate(Activity tab) {
		// The ProgressDialog is taken right after confirm and before idle, while it is still the
		// latest dialog. The cast fails if confirm showed something else, and the idle that
		// follows runs the download.
		tab.findViewById(R.id.rl_more_check_update).performClick();
		AppDriver.idle();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof UpdateDialog);
		ask.findViewById(R.id.btn_dialog_confirm).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		AppDriver.idle();
		return progress;
	}

	private Intent next() {
		// Null when nothing has been started since the last call.
		return shadowOf(app).getNextStartedActivity();
	}

	private static void click(ListView list, int position) {
		// getView builds a fresh row with the list as parent, and the row id comes from the
		// adapter.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}
}
