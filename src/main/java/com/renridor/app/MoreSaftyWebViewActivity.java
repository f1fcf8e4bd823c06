/*
 * Fetches a web address from the server and shows that page in an embedded WebView, with a
 * progress bar that tracks page loading. onCreate builds the header and wires the progress bar,
 * then initData sends a signed POST to Url.HOST. When the reply arrives, parseJson stores the
 * address in platformSafe, init configures the WebView, and the page loads if an address was
 * found. A failed request only shows a toast.
 */
package com.renridor.app;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreSaftyWebViewActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(R.id.tv_head_title_right)
	private TextView tv_head_title_right;
	@ViewInject(R.id.ll_head_back)
	private LinearLayout ll_head_back;
	private WebSettings webSet;
	private String platformSafe;
	private LinearLayout ll_more_h5;
	private ProgressBar bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_common);
		// Fills the @ViewInject header fields, so this must run before initTitle, which uses them.
		ViewUtils.inject(this);
		initTitle();
		ll_more_h5 = this.findViewById(R.id.ll_more_h5);
		bar = findViewById(R.id.myProgressBar);
		webView = this.findViewById(R.id.web_common_h5);
		// Hides the bar at 100. Any lower value shows the bar again if it was hidden, so a later
		// navigation brings it back.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					if (View.GONE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		initData();
	}

	private void init() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	private void initTitle() {
		tv_head_title.setText("安全保障");
		tv_head_title_right.setVisibility(View.GONE);
		ll_head_back.setVisibility(View.VISIBLE);
		ll_head_back.setOnClickListener(this);
	}

	private void initData() {
		// The signature is computed over the same _t and OPT values that are sent as body
		// parameters, so changing one of them means changing both.
		final String _t = DateUtil.dateToString(new Date());
		Map<String, String> mapTemp = new HashMap<String, String>();
		mapTemp.put("_t", _t);
		mapTemp.put("OPT", "195");
		final String _s = GetKeyUtils.getKey(mapTemp);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", "195");
		params.addBodyParameter("_s", _s);
		HttpUtils mHttpUtils = new HttpUtils();
		mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("111111", "responseInfo.result" + responseInfo.result.toString());
				MoreSaftyWebViewActivity.this.parseJson(responseInfo.result);
				// Settings, including JavaScript, are applied only after the reply, just before
				// the first loadUrl.
				init();
				// Stays null if parsing failed or the error code was negative, and then nothing is
				// loaded.
				if (MoreSaftyWebViewActivity.this.platformSafe != null) {
					webView.loadUrl(MoreSaftyWebViewActivity.this.platformSafe);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MoreSaftyWebViewActivity.this.getApplicationContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Runs inside the success callback before init, and only ever sets platformSafe.
	 */
	private void parseJson(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			// Any error code of zero or above is accepted here. Only JSONException is caught, so a
			// missing "error" or "platformSafe" key ends parsing, leaves platformSafe null and
			// shows the failure toast.
			if (0 <= Integer.parseInt(jo.getString("error"))) {
				this.platformSafe = jo.getString("platformSafe");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before the WebView is destroyed.
		this.webView.removeAllViews();
		this.webView.destroy();
		this.ll_more_h5.removeAllViews();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Only the header back button is handled, and it closes the screen.
		switch (v.getId()) {
			case R.id.ll_head_back:
				finish();
				break;
			default:
				break;
		}
	}
}
