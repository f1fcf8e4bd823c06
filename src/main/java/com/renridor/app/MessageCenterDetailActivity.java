/*
 * Shows the title and body of one message fetched from the server. onCreate reads the message id
 * from the launching intent and the stored user id, then initData posts an OPT 205 request with
 * those fields, a timestamp and a signature. On success parseJson stores the server's title and
 * content in fields, and the callback copies them into the two text views. On failure a toast is
 * shown and the views stay unchanged.
 */
package com.renridor.app;

import android.os.Bundle;
import android.view.View;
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
import com.renridor.app.bean.MessageInfo;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterDetailActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.tv_message_center_detail_txt)
	private TextView tv_message_center_detail_txt;
	@ViewInject(R.id.tv_message_center_detail_title)
	private TextView tv_message_center_detail_title;
	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(R.id.tv_head_title_right)
	private TextView tv_head_title_right;
	@ViewInject(R.id.ll_head_back)
	private LinearLayout ll_head_back;
	/**
	 * User id read from preferences, sent as "id"; "" until onCreate runs.
	 */
	String id = "";
	String message_id = "";
	List<MessageInfo> lists = new ArrayList<MessageInfo>();
	String msg = "";
	String title = "";
	String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagecenter_detail);
		ViewUtils.inject(this);
		// Set by the caller that opens this screen, such as the message list, which passes the id
		// of the tapped row.
		message_id = getIntent().getStringExtra("message_id");
		id = PreferenceUtil.readString(getApplicationContext(), "user_info",
				"userId");
		// initData only starts an asynchronous request, so the title bar set up next is drawn
		// before any response arrives.
		initData();
		initTitle();

	}

	private void initTitle() {
		tv_head_title.setText("消息");
		tv_head_title_right.setVisibility(View.GONE);
		ll_head_back.setVisibility(View.VISIBLE);
		ll_head_back.setOnClickListener(this);
	}

	private void initData() {
		String _t = DateUtil.dateToString(new Date());
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", "205");
		map.put("message_id", message_id);
		map.put("id", id);
		// The signature covers exactly the four fields sent in the body; "_s" carries it alongside
		// them.
		String key = GetKeyUtils.getKey(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", "205");
		params.addBodyParameter("message_id", message_id);
		params.addBodyParameter("id", id);
		params.addBodyParameter("_s", key);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Url.HOST, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						parseJson(responseInfo.result);
						// Runs after parseJson, so when the server reports error < 0 both views
						// are set to the initial empty strings.
						tv_message_center_detail_txt.setText(content);
						tv_message_center_detail_title.setText(title);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.data_error_tip),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Updates msg, content and title only when "error" is zero or more. A JSONException, such as a
	 * missing "title", is caught and printed, and any field assigned before it keeps its new
	 * value.
	 */
	private void parseJson(String result) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);

			int error = Integer.parseInt(jsonObject.getString("error"));
			if (error >= 0) {
				msg = jsonObject.getString("msg");
				content = jsonObject.getString("content");
				title = jsonObject.getString("title");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_head_back:// 返回
				finish();
				break;
		}
	}
}
