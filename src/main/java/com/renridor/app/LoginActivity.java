/*
 * Handles sign-in and the first step of sign-up on one screen by swapping two panels and the
 * header title. login checks the mobile and password locally and posts OPT 1; on success, loggedIn
 * stores the user's fields in user_info and picks the next screen. register only validates, then
 * hands the mobile and password to RegisterActivity2 without a request. The header back button and
 * the hardware back key both go through leave(), which reopens MainActivity for the callers named
 * in the extras.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renridor.app.bean.UserLoginResgisterResponse;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.StringUtil;
import com.renridor.app.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Login by mobile and password, with a register panel that hands both on to RegisterActivity2.
 * Callers that closed the main screen first ("fragment3" from the my-assets tab, "ShouShi" and
 * "CheckShouShi" from the gesture check) get it opened again on leaving.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Only one panel is visible at a time; the two toggle links swap them and the title.
	 */
	private View ll_login_panel, ll_register_panel;
	private EditText et_login_mobile, et_login_password;
	private EditText et_register_mobile, et_register_password, et_register_password_again;
	private TextView tv_head_title;
	/**
	 * One client is reused for every login attempt.
	 */
	private HttpUtils mHttpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mHttpUtils = new HttpUtils();
		tv_head_title = findViewById(R.id.tv_head_title);
		tv_head_title.setText("登录");
		findViewById(R.id.tv_head_title_right).setVisibility(View.GONE);
		findViewById(R.id.ll_head_back).setOnClickListener(this);
		ll_login_panel = findViewById(R.id.ll_login_panel);
		ll_register_panel = findViewById(R.id.ll_register_panel);
		et_login_mobile = findViewById(R.id.et_login_mobile);
		et_login_password = findViewById(R.id.et_login_password);
		et_register_mobile = findViewById(R.id.et_register_mobile);
		et_register_password = findViewById(R.id.et_register_password);
		et_register_password_again = findViewById(R.id.et_register_password_again);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_login_to_register).setOnClickListener(this);
		findViewById(R.id.btn_register_next).setOnClickListener(this);
		findViewById(R.id.tv_register_to_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_back:
			leave();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_login_to_register:
			// Switching panels keeps the typed text in both; only visibility and the title change.
			ll_login_panel.setVisibility(View.GONE);
			ll_register_panel.setVisibility(View.VISIBLE);
			tv_head_title.setText("注册");
			break;
		case R.id.tv_register_to_login:
			ll_register_panel.setVisibility(View.GONE);
			ll_login_panel.setVisibility(View.VISIBLE);
			tv_head_title.setText("登录");
			break;
		case R.id.btn_register_next:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the mobile number: checkInputValid toasts by itself; isMobilePhone only answers, so its toast is here.
	 */
	private boolean checkMobile(String mobile) {
		if (!checkInputValid(mobile, "请输入手机号")) {
			return false;
		}
		if (!StringUtil.isMobilePhone(mobile)) {
			ToastUtil.show(this, "请输入正确的手机号");
			return false;
		}
		return true;
	}

	private void register() {
		String mobile = StringUtil.getTrim(et_register_mobile);
		String pwd = StringUtil.getTrim(et_register_password);
		String pwdAgain = StringUtil.getTrim(et_register_password_again);
		// Short-circuiting stops at the first failing check, so later fields are not checked once
		// one fails.
		if (!checkMobile(mobile) || !StringUtil.passwordValidate(pwd, this)
				|| !checkInputEqual(pwd, pwdAgain, "两次输入的密码不一致")) {
			return;
		}
		Intent intent = new Intent(this, RegisterActivity2.class);
		intent.putExtra("phone", mobile);
		intent.putExtra("pwd", pwd);
		startActivity(intent);
		// This screen closes, so back from RegisterActivity2 does not return to the login panel.
		finish();
	}

	private void login() {
		// final so the callback can pass it to loggedIn, which stores the typed mobile as
		// hasMobile.
		final String mobile = StringUtil.getTrim(et_login_mobile);
		String password = StringUtil.getTrim(et_login_password);
		if (!checkMobile(mobile) || !StringUtil.passwordValidate(password, this)) {
			return;
		}
		// The local checks run before the network check, so input errors show even when offline.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, "当前网络不可用，请检查网络");
			return;
		}
		String _t = DateUtil.dateToString(new Date());
		String OPT = "1";
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", OPT);
		map.put("mobile", mobile);
		map.put("password", password);
		// _s is derived by GetKeyUtils.getKey from the same fields the body carries, password
		// included.
		String _s = GetKeyUtils.getKey(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", OPT);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("password", password);
		params.addBodyParameter("_s", _s);
		showCustomDialog("");
		mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				dismissCustomDialog();
				ToastUtil.show(LoginActivity.this, "服务器连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissCustomDialog();
				UserLoginResgisterResponse response = new Gson().fromJson(responseInfo.result,
						UserLoginResgisterResponse.class);
				if (response == null) {
					return;
				}
				// Any code of 0 or more counts as success; a negative code, -100 included, only
				// shows the server's msg.
				if (Integer.parseInt(response.getError()) >= 0) {
					loggedIn(response, mobile);
				} else {
					ToastUtil.show(LoginActivity.this, response.getMsg());
				}
			}
		});
	}

	/**
	 * Stores the user as registering does, then closes.
	 */
	private void loggedIn(UserLoginResgisterResponse response, String mobile) {
		// Each field is written to user_info one key at a time. Later screens read userId to tell
		// a signed-in user from a guest, as InvestDetailActivity's lend does.
		PreferenceUtil.write(this, "user_info", "userId", response.getId());
		PreferenceUtil.write(this, "user_info", "ipsAcctNo", response.getIpsAcctNo());
		PreferenceUtil.write(this, "user_info", "ipsAcctName", response.getIpsAcctName());
		PreferenceUtil.write(this, "user_info", "auditStat", response.getAuditStat());
		PreferenceUtil.write(this, "user_info", "availableBalance", response.getAvailableBalance());
		PreferenceUtil.write(this, "user_info", "hasMobile", mobile);
		// riskExpiryTime is what InvestConfirmInfoActivity checks before it allows lending.
		PreferenceUtil.write(this, "user_info", "riskExpiryTime", response.getRiskExpiryTime());
		// fragment3 callers return to the my-assets tab, gesture callers get MainActivity without
		// a tab extra, and any other caller just sees this screen close.
		if (getIntent().getStringExtra("fragment3") != null) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("which", String.valueOf(MainActivity.TAB_ASSETS));
			startActivity(intent);
		} else if (cameFromGesture()) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	private boolean cameFromGesture() {
		// Either extra being present, whatever its value, counts.
		return getIntent().getStringExtra("ShouShi") != null || getIntent().getStringExtra("CheckShouShi") != null;
	}

	/**
	 * Leaving without logging in: the callers that closed the main screen get it back.
	 */
	private void leave() {
		// Same caller test as loggedIn, but here every such caller gets MainActivity without a tab
		// extra, fragment3 included.
		if (getIntent().getStringExtra("fragment3") != null || cameFromGesture()) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leave();
			// Consumes the key, so the default back handling does not also finish the screen
			// without reopening MainActivity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
