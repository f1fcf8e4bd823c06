/*
 * Reuses the parent's WebView and back handling, but loads the extra's HTML string directly, with
 * the header always shown.
 */
package com.renridor.app;

/**
 * An article given as HTML (extra "content") under its title (extra "title").
 */
public class InvestWebViewActivity extends CommonUrlWebViewActivity {

	@Override
	protected void load() {
		showHeader(getIntent().getStringExtra("title"), true);
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "utf-8", null);
	}
}
