/*
 * Reuses FindFirstActivity's list with a different OPT and title, both set in the constructor
 * before onCreate. initData stops with a toast when offline instead of calling the parent's load.
 */
package com.renridor.app;

import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.ToastUtil;

/**
 * 帮助中心: the help categories (OPT 190), listed as FindFirstActivity lists the discover ones;
 * a category opens its articles in FindSecondActivity.
 */
public class HelpCenterFirstActivity extends FindFirstActivity {

	public HelpCenterFirstActivity() {
		opt = 190;
		title = "帮助中心";
	}

	@Override
	protected void initData() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, "当前网络不可用，请检查网络");
			return;
		}
		super.initData();
	}
}
