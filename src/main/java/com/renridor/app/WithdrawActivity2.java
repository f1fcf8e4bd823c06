/*
 * Shows HTML handed over by the previous screen in a WebView, sets the header text from the
 * "title" extra, and watches the page's navigations for custom-scheme URLs that end the flow.
 * onCreate injects the header views, ties the progress bar to load progress, applies the WebView
 * settings, loads the "result" markup, and then installs a client that sends result URLs to
 * MainActivity with a "success" extra and loads every other URL in place. The title code read in
 * onCreate is kept in a field and later decides what the header back button and the hardware back
 * key do.
 */
package com.renridor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renridor.app.customview.BangKaDialog;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.PreferenceUtil;

/**
 * 第三方h5页面
 *
 */
public class WithdrawActivity2 extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private WebSettings webSet;
    private ProgressBar bar;
    /**
     * Code from the "title" extra, one of "1" to "5". onCreate reads it for the header text, and
     * onClick and onKeyDown read it to pick the exit path; any other value, or null, makes back
     * simply finish.
     */
    private String title;

    @ViewInject(R.id.tv_head_title)
    private TextView tv_head_title;
    @ViewInject(R.id.tv_head_title_right)
    private TextView tv_head_title_right;
    @ViewInject(R.id.ll_head_back)
    private LinearLayout ll_head_back;
    @ViewInject(R.id.iv_head_back)
    private ImageView iv_head_back;
    @ViewInject(R.id.ll_include_header_bar)
    private LinearLayout ll_include_header_bar;
    private LinearLayout ll_more_h5;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_common);
        // Must run before initTitle, because initTitle uses the @ViewInject fields, which stay
        // null until this call fills them.
        ViewUtils.inject(this);
        initTitle();
        ll_more_h5 = findViewById(R.id.ll_more_h5);

        // 通过id获取我们设置的Mywebview
        webView = findViewById(R.id.web_common_h5);
        bar = findViewById(R.id.myProgressBar);
        // 设置加载进度条
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden. A later navigation reports lower progress, which shows
                // it again through the GONE check below, so each page load gets its own bar.
                if (progress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);

            }

        });
        // Runs before loadData so that JavaScript and the viewport settings already apply to the
        // first page shown.
        init();

        // 加载上一页面传来的html
        Intent intent = getIntent();
        if (intent != null) {
            // The "result" extra holds the page markup itself, not an address; it is passed to
            // loadData below.
            String url = intent.getStringExtra("result");
            Log.e("result", "===========体现跳转到另一个页面==============" + url);

            LoggerUtil.e("TAG", "====从上一页面拿到的html值====" + url);

            title = intent.getStringExtra("title");
            // "3" and "5" share one header. An unknown or missing code leaves whatever text the
            // layout gives the header.
            if ("1".equals(title)) {
                tv_head_title.setText("充值");
            } else if ("2".equals(title)) {
                tv_head_title.setText("提现");
            } else if ("3".equals(title) || "5".equals(title)) {
                tv_head_title.setText("开通汇付账户");
            } else if ("4".equals(title)) {
                tv_head_title.setText("绑卡");
            }

            // Sets the default text encoding to UTF-8, matching the charset named in the MIME type
            // passed to loadData.
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.loadData(url, "text/html;charset=UTF-8", null);
        }

        //需要重写shouldOverrideUrlLoading函数,否则在WebView中点击网页中的链接，默认会使用Android系统自带的浏览器进行访
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", "======url======" + url);

                Log.e("TAG", "=========URL======的值" + url.substring(url.length() - 3, url.length()));

                // urString ends up as the text after the last '='; for "a=b=registersuccess" the
                // split gives ["a", "b", "registersuccess"], so urString is "registersuccess" and
                // strs[0] is "a". A URL with no '=' yields the whole URL.
                String[] strs = url.split("=");
                String urString = null;
                for (String str : strs) {
                    urString = str;
                }
                Log.e("TAG", "=========urString======" + urString);
                Log.e("TAG", "=========strs[0]======" + strs[0]);
                Log.e("TAG", "=========substring======" + strs[0].substring(0, 7));
                Log.e("TAG", "=========strs[0]123======" + strs[0]);

                // All four recharge and withdraw result URLs do the same thing: they open
                // MainActivity with "success" = "1" and close this screen. Returning false leaves
                // the load to the WebView, which is already being torn down.
                if (url.equals("renridor://rechargefailure")) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("success", "1");
                    startActivity(intent);
                    finish();
                    return false;
                } else if (url.equals("renridor://rechargesuccess")) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("success", "1");
                    startActivity(intent);
                    finish();
                    return false;
                } else if (url.equals("renridor://withdrawsuccess")) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("success", "1");
                    startActivity(intent);
                    finish();
                    return false;
                } else if (url.equals("renridor://withdrawfailure")) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("success", "1");
                    startActivity(intent);
                    finish();
                    return false;
                } else if (urString.equals("registersuccess")) {
                    PreferenceUtil.write(WithdrawActivity2.this, "user_info", "ipsAcctNo", strs[0]);
                    PreferenceUtil.write(WithdrawActivity2.this, "user_info", "ipsAcctName", strs[0]);
                    PreferenceUtil.write(WithdrawActivity2.this, "user_info", "auditStat", "S");
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("success", "2");
                    startActivity(intent);
                    finish();
                    return false;
                } else if (url.equals("renridor://registerfailure")) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    return false;
                } else if (url.endsWith("storemanager://api?type=closecgpages")) {
                    finish();
                    return false;
                } else {
                    // Every other URL is loaded in this same WebView. Returning true tells the
                    // WebView the app has handled it, so no outside browser is opened.
                    view.loadUrl(url);
                    Log.e("TAG", "======url网址======" + url);

                }
                return true;
            }
        });
    }

    /**
     * Settings for the pages loaded here: JavaScript on, pinch zoom allowed, the zoom buttons and
     * the horizontal scroll bar hidden.
     */
    private void init() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条

        webView.setHorizontalScrollBarEnabled(false);// 水平滚动条

        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setHorizontalScrollbarOverlay(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 页面适应屏幕
        // Wide viewport together with overview mode lays the page out at its own declared width
        // and then zooms out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

    }

    /**
     * Hides the right-hand header text and makes the back area visible and clickable. onClick
     * handles its taps.
     */
    private void initTitle() {
        tv_head_title_right.setVisibility(View.GONE);
        ll_head_back.setVisibility(View.VISIBLE);
        ll_head_back.setOnClickListener(this);
        iv_head_back.setBackgroundResource(R.drawable.icon_back_black);
    }

    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_back:
                // "4" asks for confirmation first. Confirm returns RESULT_OK to the caller and
                // finishes; cancel only dismisses the dialog and the screen stays open.
                if ("4".equals(title)) {
                    final BangKaDialog dialog = new BangKaDialog(this, "是否退出绑卡");
                    dialog.show();
                    dialog.setClicklistener(new BangKaDialog.ClickListenerInterface() {

                        @Override
                        public void doConfirm() {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void doCancel() {
                            dialog.dismiss();

                        }
                    });
                } else if ("1".equals(title)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if ("3".equals(title)) {
                    startActivity(new Intent(WithdrawActivity2.this, MainActivity.class));
                    finish();
                } else {
                    finish();
                }
                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same decisions as the header back button, with "1" and "3" tested in the other order,
        // which gives the same result. Returning true consumes the key, so the default back
        // handling does not also finish the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("4".equals(title)) {
                final BangKaDialog dialog = new BangKaDialog(this, "是否退出绑卡");
                dialog.show();
                dialog.setClicklistener(new BangKaDialog.ClickListenerInterface() {

                    @Override
                    public void doConfirm() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();

                    }
                });
            } else if ("3".equals(title)) {
                startActivity(new Intent(WithdrawActivity2.this, MainActivity.class));
                finish();
            } else if ("1".equals(title)) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
