/*
 * Hosts one web page in a WebView that keeps link taps inside itself, with JavaScript and DOM
 * storage on. onCreate sets up the header and the view, then calls load() last, so a subclass's
 * load() can use webView and showHeader. The header back button and the hardware back key both go
 * through back(), which walks the page history before closing. onDestroy releases the WebView.
 */
package com.renridor.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * A web page (extra "url") kept inside the app. The header with the extra "title" shows only when
 * the extra "isShow" is true, as in EvaluationGradeWebViewActivity. The other page screens extend
 * this one and load their own page in load().
 */
public class CommonUrlWebViewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Protected so subclasses can load into it; it is set in onCreate before load() runs.
	 */
	protected WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_page);
		findViewById(R.id.tv_head_title_right).setVisibility(View.GONE);
		findViewById(R.id.ll_head_back).setOnClickListener(this);
		webView = findViewById(R.id.wv_page);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 在当前WebView内打开链接
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation in this view instead of
				// handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		load();
	}

	protected void load() {
		showHeader(getIntent().getStringExtra("title"), getIntent().getBooleanExtra("isShow", false));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	protected void showHeader(String title, boolean show) {
		// With show false the header bar is gone, but the title text is still set.
		findViewById(R.id.ll_include_header_bar).setVisibility(show ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.tv_head_title)).setText(title);
	}

	/**
	 * Back goes back in the page's history first.
	 */
	private void back() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_head_back) {
			back();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
}
