/*
 * Shows a contract for the given borrowId and invest_id in one of two modes chosen in onCreateView
 * by contact_id. With a contract number, a button builds a signed download URL and hands it to
 * another app through a VIEW intent. Without one, initData posts a signed request to the service
 * host, LoadData parses the JSON reply into PayRecordDetailResponse and hands it to mHandler, and
 * LoadWebView renders its pact HTML in a new WebView placed inside ll_more_h5. Each request is
 * signed by GetKeyUtils over a map of its fields, and the key is sent as _s.
 */
package com.renridor.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renridor.app.R;
import com.renridor.app.bean.PayRecordDetailResponse;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FragmentPayRecordDetail2 extends FragmentBase {

	/**
	 * Comes from the constructor, or is the host activity when the system made the fragment again;
	 * onCreateView inflates with it.
	 */
	private Context mContext;

	/**
	 * ViewUtils.inject fills this in onCreateView, so it is set before any contract HTML arrives
	 * and LoadWebView adds a WebView to it.
	 */
	@ViewInject(R.id.ll_more_h5)
	private LinearLayout ll_more_h5;
	/**
	 * A new one is made on each LoadWebView call.
	 */
	private WebView webView;

	private HttpUtils mHttpUtils;

	private String borrowId;
	/**
	 * If it is non-empty, the button mode is used and the value is sent as contractNo. Otherwise
	 * it is still added, unsigned, to the contract request body.
	 */
	private String contact_id;
	private String invest_id;

	@SuppressLint("NewApi")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A contract for a screen that was left is dropped.
			if (!isAdded()) {
				return;
			}
			// 111 is the only what value sent, and it always carries a parsed
			// PayRecordDetailResponse as obj.
			if (msg.what == 111) {
				PayRecordDetailResponse response = (PayRecordDetailResponse) msg.obj;
				String pact = response.getPact();
				LoggerUtil.e("TAG", "=======合同是什么样的=====" + pact);
				LoadWebView(pact);
			}
		};
	};

	public FragmentPayRecordDetail2() {
	}

	/**
	 * contact_id alone decides which of the two modes onCreateView takes. The ids are kept in the
	 * arguments too, for when the system makes the fragment again.
	 */
	public FragmentPayRecordDetail2(Context context, String borrowId,
			String invest_id, String contact_id) {
		this.mContext = context;
		this.borrowId = borrowId;
		this.contact_id = contact_id;
		this.invest_id = invest_id;
		Bundle arguments = new Bundle();
		arguments.putString("borrowId", borrowId);
		arguments.putString("invest_id", invest_id);
		arguments.putString("contact_id", contact_id);
		setArguments(arguments);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Made again by the system through the no-argument constructor: its activity and arguments.
		if (mContext == null) {
			mContext = getActivity();
			borrowId = getArguments().getString("borrowId");
			invest_id = getArguments().getString("invest_id");
			contact_id = getArguments().getString("contact_id");
		}
		// With a null parent, the layout root's own layout_ attributes are not applied.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_pay_record_detail2, null);
		// It must exist before initData runs below, since LoadData sends through it.
		mHttpUtils = new HttpUtils();

		ViewUtils.inject(this, view);

		// For example, contact_id "" or null takes the else branch and fetches the HTML. Any other
		// value shows the download button.
		if (!TextUtils.isEmpty(contact_id)) {
			Button button = view.findViewById(R.id.button);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// It is read at click time, so the userId stored at that moment is the one
					// used.
					String userId = PreferenceUtil.readString(getActivity()
							.getApplicationContext(), "user_info", "userId");
					String dateToString = DateUtil.dateToString(new Date());

					Map<String, String> map = new HashMap<String, String>();
					// The map holds the three signed fields _t, id and contractNo. The key goes
					// out as _s.
					map.put("_t", dateToString);

					map.put("id", userId);
					map.put("contractNo", contact_id);

					// The key is taken before encoding, so it covers the raw timestamp, while the
					// URL carries the encoded form.
					String key = GetKeyUtils.getKey(map);

					try {
						dateToString = URLEncoder.encode(dateToString, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The form is FILE_HOST/front/cfcaDownloadFile?_t=…&id=…&_s=…&contractNo=…,
					// and only _t is URL-encoded. userId and contact_id go in as they are.
					String url = Url.FILE_HOST + "/front/cfcaDownloadFile?"
							+ "_t=" + dateToString + "&id=" + userId + "&_s="
							+ key + "&contractNo=" + contact_id;

					openPdf(url);

				}
			});
		} else {
			// With no contract number, the button is hidden and the contract HTML is requested
			// instead.
			Button button = view.findViewById(R.id.button);
			button.setVisibility(View.GONE);
			initData();
		}
		return view;
	}

	private void initData() {
		String userId = PreferenceUtil.readString(getActivity()
				.getApplicationContext(), "user_info", "userId");
		String dateToString = DateUtil.dateToString(new Date());

		LoggerUtil.e("TAG", "======当前页面====" + borrowId);

		// OPT "15" and type "2" are sent and signed exactly as given.
		LoadData(dateToString, "15", userId, "2",
				borrowId, invest_id);
	}

	private void LoadData(String _t, String OPT, final String id,
			String type, String borrowId, String invest_id) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", OPT);
		map.put("id", id);
		map.put("type", type);
		map.put("borrowId", borrowId);
		map.put("invest_id", invest_id);

		// The signature covers these six fields only. contact_id is added to the body below but is
		// not part of the signed map.
		String key = GetKeyUtils.getKey(map);

		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", OPT);
		params.addBodyParameter("id", id);
		params.addBodyParameter("type", type);
		params.addBodyParameter("borrowId", borrowId);
		params.addBodyParameter("invest_id", invest_id);
		params.addBodyParameter("_s", key);
		params.addBodyParameter("contact_id", contact_id);

		LoggerUtil.e("TAG", "=====_t====" + _t);
		LoggerUtil.e("TAG", "=====OPT====" + OPT);
		LoggerUtil.e("TAG", "=====id====" + id);
		LoggerUtil.e("TAG", "=====borrowId====" + borrowId);
		LoggerUtil.e("TAG", "=====invest_id====" + invest_id);
		LoggerUtil.e("TAG", "=====type====" + type);

		// It posts to HOST. The reply arrives in one of the two callbacks below.
		mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// It only logs, so no WebView is added and ll_more_h5 stays empty.
						LoggerUtil.e("TAG", "====服务器连接失败====");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtil.e("TAG",
								"====请求合同接口成功返回数据===="
										+ responseInfo.result);
						String result = responseInfo.result;

						// Gson returns null for an empty body, so neither a null nor an empty
						// result posts a message.
						if (result != null) {
							Gson gson = new Gson();
							PayRecordDetailResponse contractResponse = gson
									.fromJson(result,
											PayRecordDetailResponse.class);
							if (contractResponse != null) {
								Message message = Message.obtain();
								message.what = 111;
								message.obj = contractResponse;
								// Going through mHandler lets handleMessage drop the result with
								// its isAdded check once the screen has been left.
								mHandler.sendMessage(message);
							}
						}
					}
				});
	}

	private void openPdf(String url) {
		// ACTION_VIEW leaves the download to whichever app handles the URL. NEW_TASK starts that
		// app in its own task.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 加载源码
	 * 
	 * @param html
	 *            合同页面源码
	 */
	@SuppressLint("NewApi")
	private void LoadWebView(String html) {
		// It uses the application context, and each call appends one more WebView to ll_more_h5.
		webView = new WebView(getActivity().getApplicationContext());
		ll_more_h5.addView(webView);

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
		});

		// Scripts inside the contract HTML run only with this set.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(true); // 支持缩放
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.getSettings().setDisplayZoomControls(false);

		// 排版适应屏幕
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// This encoding applies to content that declares no charset of its own.
		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		// With a base URL the text is taken as it is, so a '%' or '#' in the contract stays text.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

		// Returning true keeps links clicked in the contract inside this WebView instead of
		// handing them to a browser.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}

	/**
	 * It only defers to the base class.
	 */
	public void onDestroy() {
		super.onDestroy();
	}

}
