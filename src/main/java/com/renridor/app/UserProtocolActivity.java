/*
 * Loads the page at Url.REDPACKET followed by the "url" extra, under a header showing the "title"
 * extra.
 */
package com.renridor.app;

import com.renridor.app.http.Url;

/**
 * An agreement page of the site (extra "url", relative to the site) under its title (extra
 * "title").
 */
public class UserProtocolActivity extends CommonUrlWebViewActivity {

	@Override
	protected void load() {
		showHeader(getIntent().getStringExtra("title"), true);
		webView.loadUrl(Url.REDPACKET + getIntent().getStringExtra("url"));
	}
}
