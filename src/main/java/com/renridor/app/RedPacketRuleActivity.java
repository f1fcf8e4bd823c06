/*
 * Loads the rule page in the web view; the title is TITLES at the "intent" extra minus one, so "3"
 * gives index 2 and a URL ending "?type=3".
 */
package com.renridor.app;

import com.renridor.app.http.Url;

/**
 * The rules page of one kind (extra "intent"): "1" register, "2" invite and "3" first-invest red
 * packets, "4" invite cash-back, "5" recharge, "6" withdraw.
 */
public class RedPacketRuleActivity extends CommonUrlWebViewActivity {

	private static final String[] TITLES = { "注册红包规则", "邀请红包规则", "首投红包规则", "邀友返现规则", "充值规则", "提现规则" };

	@Override
	protected void load() {
		String kind = getIntent().getStringExtra("intent");
		showHeader(TITLES[Integer.parseInt(kind) - 1], true);
		webView.loadUrl(Url.RED_PACKAGE_RULE + "?type=" + kind);
	}
}
