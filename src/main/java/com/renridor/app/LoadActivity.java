/*
 * Collects a borrower's name and phone number and posts them to Url.HOST together with the user id
 * stored in preferences, a timestamp and a signature "_s" built from the same fields. onClick
 * validates both inputs and stores their trimmed text in fields that submitData then reads, so
 * submitData must only run after that validation. The server reply goes to parseJson: a
 * non-negative "error" shows the server message and closes the screen, and -100 opens
 * LoginActivity.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.renridor.app.util.PreferenceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户输入信息提交界面
 *
 */

public class LoadActivity extends BaseActivity implements View.OnClickListener {

	//提交按钮
	@ViewInject(R.id.bt_submit_loadinfo)
	private Button bt_submit_loadinfo;
	//姓名输入
	@ViewInject(R.id.et_borrow_name)
	private EditText et_borrow_name;
	//联系电话输入
	@ViewInject(R.id.et_borrow_phone)
	private EditText et_borrow_phone;
	/**
	 * Filled with trimmed input by onClick just before submitData runs; the empty defaults are
	 * never sent because validation returns first.
	 */
	String borrower_name = "";
	String borrower_phone = "";
	String id = "";
	/**
	 * Holds the "msg" text from the latest reply; it is only shown when "error" is non-negative.
	 */
	String msg = "";
	//标题右侧文字
	@ViewInject(R.id.tv_head_title_right)
	private TextView tv_head_title_right;
	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(R.id.ll_head_back)
	private LinearLayout ll_head_back;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		// Must come after setContentView and before initTitle and initClick, because both
		// dereference the annotated view fields.
		ViewUtils.inject(LoadActivity.this);
		initTitle();
		initClick();
	}

	/**
	 * 各个点击事件监听
	 */
	private void initClick() {
		bt_submit_loadinfo.setOnClickListener(this);
	}

	/**
	 * title初始化
	 */
	private void initTitle() {
		tv_head_title.setText("我要借款");
		tv_head_title_right.setVisibility(View.GONE);
		ll_head_back.setVisibility(View.VISIBLE);
		ll_head_back.setOnClickListener(this);
	}

	/**
	 * 上传数据到服务器
	 */
	private void submitData() {
		// The user id is read from the "user_info" preferences under "userId" on every submit, not
		// cached.
		id = PreferenceUtil.readString(
				getApplicationContext(), "user_info", "userId");
		String _t = DateUtil.dateToString(new Date());
		// The map repeats every body parameter except "_s", and "_s" is computed from it, so a
		// value changed here must be changed in the body too or the signature will not match what
		// is sent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", "196");
		map.put("id", id);
		map.put("borrower_name", borrower_name);
		map.put("borrower_phone", borrower_phone);
		// "_s" is derived only from the map contents; it is added to the body last.
		String _s = GetKeyUtils.getKey(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", "196");
		params.addBodyParameter("id", id);
		params.addBodyParameter("borrower_name", borrower_name);
		params.addBodyParameter("borrower_phone", borrower_phone);
		params.addBodyParameter("_s", _s);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Url.HOST, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						parseJson(responseInfo.result);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.data_error_tip),
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * 解析服务器返回数据
	 */
	private void parseJson(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// "msg" is read before "error", so a reply without "msg" throws JSONException and
			// neither branch below runs.
			msg = json.getString("msg");
			// Example: error "0" shows msg and finishes; "-100" opens login while this screen
			// stays open; "-1" does nothing visible.
			if (Integer.parseInt(json.getString("error")) >= 0) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				finish();
			}
			// 需要重新登录
			if (Integer.parseInt(json.getString("error")) == -100) {
				Intent intent = new Intent(LoadActivity.this, LoginActivity.class);
				startActivity(intent);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header back area shares this listener with the submit button.
		case R.id.ll_head_back:
			finish();
			break;
		case R.id.bt_submit_loadinfo:
			// Input of only spaces counts as empty.
			if (et_borrow_name.getText().toString().trim().length() == 0) {
				Toast.makeText(getApplicationContext(), "称呼不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The trimmed value is what gets sent, so " 12 " is posted as "12".
			borrower_name = et_borrow_name.getText().toString().trim();
			if (et_borrow_phone.getText().toString().trim().length() == 0) {
				Toast.makeText(getApplicationContext(), "联系方式不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			borrower_phone = et_borrow_phone.getText().toString().trim();
			submitData();
			break;
		default:
			break;
		}
	}
}
