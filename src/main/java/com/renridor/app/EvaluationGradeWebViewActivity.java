/*
 * Loads the risk-assessment page named by the "url" extra into a WebView, shows its load progress,
 * and exposes a JavaScript bridge named "android". When the page calls getScore, the score is
 * mapped to a level from 1 to 3 and posted to Url.HOST with a signed request. A non-negative reply
 * is passed as a Message to mHandler, which stores riskExpiryTime and opens ResultPageActivity for
 * a result. If that screen returns 222, the same code goes back to this screen's caller and this
 * screen closes. A negative error shows the server message, and -100 also clears the stored user
 * info and opens the login screen.
 */
package com.renridor.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.ToastUtil;
import com.umeng.socialize.utils.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风险测评H5
 *
 */
public class EvaluationGradeWebViewActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;// 内容页
	private WebSettings webSet;// 设置内容页
	private WebView webView_h5;// 内容页
	private LinearLayout ll_more_h5;// 更多
	/**
	 * Read from the SHOWTITLETAG extra with false as the default, and used by initTitle to show or
	 * hide the whole header bar.
	 */
	private boolean isShowTitle=false;
	String title = "详情";

	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(R.id.tv_head_title_right)
	private TextView tv_head_title_right;
	@ViewInject(R.id.ll_head_back)
	private LinearLayout ll_head_back;
	@ViewInject(R.id.ll_include_header_bar)
	private LinearLayout llTitle;


	private ProgressBar bar;

	/**
	 * Serves two roles: the Message.what that mHandler waits for, and the request code that
	 * onActivityResult matches for ResultPageActivity.
	 */
	public static final int REQUESTCODE=121;

	/**
	 * Intent key also set by other screens, such as FindFirstActivity, when they open a web page
	 * with its header shown.
	 */
	public static final String SHOWTITLETAG="isShow";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_common);
		ViewUtils.inject(this);
		// The extras must be read before initTitle, because initTitle uses title and isShowTitle.
		// The injected header views must also exist by then.
		title = getIntent().getStringExtra("title");
		isShowTitle=getIntent().getBooleanExtra(SHOWTITLETAG,false);
		initTitle();
		// Created here, before the page loads, because a getScore call from the page goes straight
		// to uploadData, which sends with it.
		mHttpUtils = new HttpUtils();
		ll_more_h5 = findViewById(R.id.ll_more_h5);
		webView = findViewById(R.id.web_common_h5);
		bar = findViewById(R.id.myProgressBar);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.i("TAG", "progress:" + newProgress);
				// Progress 100 hides the bar. Any lower value shows it again, so a second page
				// load after the first one ended brings the bar back.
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
		String url = getIntent().getStringExtra("url");
		Log.e("TAG", url);

		// Runs before loadUrl so that JavaScript and the other settings already apply to the first
		// page.
		init();
		webView.loadUrl(url);
		// 在当前WebView内打开链接
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens in this WebView. Returning true stops the system from handing
				// the link to another app.
				view.loadUrl(url);
				return true;
			}

			// Any certificate error cancels the load, and no page is shown past it.
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// 证书有误时不继续加载
				handler.cancel();
			}

		});

		// webView的绑定下载监听
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not saved here. The URL is handed to any app that can view it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// 链接JavascriptInterface
		webView.addJavascriptInterface(new JavaScriptInterface(), "android");
	}
	private HttpUtils mHttpUtils ;
	/**
	 * Shows the progress dialog, then signs the fields with GetKeyUtils.getKey and sends them as
	 * the body with the signature in _s. The signed map and the body must carry the same four
	 * fields and values. The dialog is dismissed on the no-network, failure and negative-error
	 * paths, and by mHandler on the non-negative path.
	 */
	private void uploadData() {
		showCustomDialog("");
		
		String uid = PreferenceUtil.readString(this, "user_info", "userId");
		String _t = DateUtil.dateToString(new Date());
		int OPT = 217;
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("_t", _t);
		map.put("OPT", OPT + "");
		map.put("id", uid);
		// mlevel holds the level that getScore set just before calling this method.
		map.put("riskLevel", String.valueOf(mlevel));
			
		String _s = GetKeyUtils.getKey(map);
		if (NetworkUtil.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("_t", _t);
			params.addBodyParameter("OPT", OPT + "");
			params.addBodyParameter("id", uid);
			params.addBodyParameter("_s", _s);
			params.addBodyParameter("riskLevel", String.valueOf(mlevel));
			mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissCustomDialog();
					ToastUtil.show(EvaluationGradeWebViewActivity.this, "服务器连接失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					String resultstr = responseInfo.result;
					if(resultstr!=null){
						try {
							JSONObject resultJO = new JSONObject(responseInfo.result);
							// A non-negative error hands the raw reply to mHandler, which parses
							// it again and decides what to open.
							if (Integer.parseInt(resultJO.getString("error")) >= 0) {
								Message msg = Message.obtain();
								msg.what = REQUESTCODE;
								msg.obj = resultstr;
								mHandler.sendMessage(msg);
							}
							if (Integer.parseInt(resultJO.getString("error")) < 0) {
								int errorNo = Integer.parseInt(resultJO.getString("error"));
								dismissCustomDialog();
								Toast.makeText(EvaluationGradeWebViewActivity.this, resultJO.getString("msg"), Toast.LENGTH_LONG)
										.show();
								// -100 clears all of "user_info", opens LoginActivity and closes
								// this screen, after the server message has been shown.
								if (errorNo == -100) {
									LoggerUtil.e("TAG", "===登录失效===");
									PreferenceUtil.clean(EvaluationGradeWebViewActivity.this, "user_info");
									startActivity(new Intent(EvaluationGradeWebViewActivity.this,
											LoginActivity.class));
									EvaluationGradeWebViewActivity.this.finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}}
				}
			});

		} else {
			dismissCustomDialog();
			ToastUtil.show(this, "当前网络不可用，请检查网络");
		}
	}

	int mScore;
	int mlevel;

	/**
	 * Handles only REQUESTCODE. If riskExpiryTime or riskCount is missing, getString throws, the
	 * exception is only printed, and no result page opens. Only error 1 opens ResultPageActivity;
	 * other non-negative codes just close the dialog. riskExpiryTime is saved only when it is
	 * non-empty.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == REQUESTCODE) {
				dismissCustomDialog();
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String riskExpiryTime = jsonObject.getString("riskExpiryTime");
					String riskCount = jsonObject.getString("riskCount");

					if (Integer.parseInt(jsonObject.getString("error")) >= 0) {
						if (Integer.parseInt(jsonObject.getString("error")) == 1) {
							if (result != null) {
								if (!TextUtils.isEmpty(riskExpiryTime)) {
									PreferenceUtil.write(EvaluationGradeWebViewActivity.this, "user_info", "riskExpiryTime",
											riskExpiryTime);
								}
								Intent intent = new Intent(EvaluationGradeWebViewActivity.this,
										ResultPageActivity.class);
								intent.putExtra("riskExpiryTime",
										riskExpiryTime);
								intent.putExtra("riskCount",
										riskCount);
								intent.putExtra("score", mScore);
								// The result comes back to onActivityResult under REQUESTCODE.
								startActivityForResult(intent, REQUESTCODE);
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		};
	};

	/**
	 * 原生与js交互类
	 */
	public class JavaScriptInterface {

		@JavascriptInterface
		public void getScore(int score) {
			mScore=score;
			if (score < 28) {
				mlevel = 1;
			} else if (score >= 28 && score <= 39) {
				mlevel = 2;
			} else if (score > 39) {
				mlevel = 3;
			}
			uploadData();
		}
	}

	// 配置WebView
	@SuppressWarnings("deprecation")
	@SuppressLint({ "InlinedApi", "SetJavaScriptEnabled" })
	private void init() {
		// JavaScript must be on, or the page cannot call the "android" bridge.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.setHorizontalScrollBarEnabled(false);// 去掉水平滚动条

		webView.getSettings().setSupportZoom(true);// 设置可以进行缩放
		webView.getSettings().setBuiltInZoomControls(true);// 设置内置的缩放控件
		webView.getSettings().setDomStorageEnabled(true);// 支持DOM storage API
		webView.setHorizontalScrollbarOverlay(true);
		webView.getSettings().setDisplayZoomControls(false);// 不显示webview缩放按钮
		webView.getSettings().setBlockNetworkImage(false);// 允许加载网络图片
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and above, http resources inside an https page are blocked.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
	}

	private void initTitle() {
		llTitle.setVisibility(isShowTitle?View.VISIBLE:View.GONE);
		tv_head_title.setText(title);
		tv_head_title_right.setVisibility(View.GONE);
		ll_head_back.setVisibility(View.VISIBLE);
		ll_head_back.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the child views and destroys the WebView after the activity is torn down.
		webView.removeAllViews();
		webView.destroy();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes result 222 from ResultPageActivity on to this screen's caller, then closes this
		// screen.
		if (requestCode == REQUESTCODE && resultCode == 222) {
			setResult(222);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_back:
			// Back walks the page history first. The screen closes only when there is no page to
			// return to.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
}
