/*
 * Shows the signed-in user's invitation count and earnings, fetched once in onCreate with OPT 183,
 * and links to the invitation record and rules screens. loadData builds the request with _s from
 * GetKeyUtils and shows a dialog until either callback runs. The reply's error code then decides
 * the outcome: fill the two fields, send the user back to login on -100, or toast the server
 * message.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renridor.app.bean.InviteFriendResponse;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 邀请好友: how many friends the user invited and what it earned, with the invitation records and
 * the rules a tap away.
 */
public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled only by a successful OPT 183 reply; otherwise they keep the layout's text.
	 */
	private TextView tv_invite_friend_size, tv_invite_friend_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		((TextView) findViewById(R.id.tv_head_title)).setText("邀请好友");
		findViewById(R.id.tv_head_title_right).setVisibility(View.GONE);
		findViewById(R.id.ll_head_back).setOnClickListener(this);
		tv_invite_friend_size = findViewById(R.id.tv_invite_friend_size);
		tv_invite_friend_amount = findViewById(R.id.tv_invite_friend_amount);
		findViewById(R.id.tv_invite_friend_detail).setOnClickListener(this);
		findViewById(R.id.tv_invite_friend_rule).setOnClickListener(this);
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_back:
			finish();
			break;
		case R.id.tv_invite_friend_detail:
			startActivity(new Intent(this, InviteFriendDetailActivity.class));
			break;
		case R.id.tv_invite_friend_rule:
			startActivity(new Intent(this, InviteFriendRuleActivity.class));
			break;
		default:
			break;
		}
	}

	private void loadData() {
		// Offline, nothing is requested and the two counts stay as the layout left them.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, "当前网络不可用，请检查网络");
			return;
		}
		// The stored userId is used as is. The map repeats each body field except _s, which
		// GetKeyUtils.getKey derives from it.
		String id = PreferenceUtil.readString(this, "user_info", "userId");
		String _t = DateUtil.dateToString(new Date());
		String OPT = "183";
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", OPT);
		map.put("id", id);
		String _s = GetKeyUtils.getKey(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", OPT);
		params.addBodyParameter("id", id);
		params.addBodyParameter("_s", _s);
		// Shown after the request is built and dismissed in both callbacks.
		showCustomDialog("");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				dismissCustomDialog();
				ToastUtil.show(InviteFriendActivity.this, "服务器连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissCustomDialog();
				// Gson yields null for an empty body, so that case returns without a toast.
				InviteFriendResponse response = new Gson().fromJson(responseInfo.result, InviteFriendResponse.class);
				if (response == null) {
					return;
				}
				// Only codes above 0 count as success here, so 0 falls through to the toast
				// branch.
				if (Integer.parseInt(response.getError()) > 0) {
					tv_invite_friend_size.setText(response.getInviteSize());
					tv_invite_friend_amount.setText(response.getInviteAmount());
				} else if ("-100".equals(response.getError())) {
					// 登录失效：清空用户信息，回到登录页
					PreferenceUtil.clean(InviteFriendActivity.this, "user_info");
					startActivity(new Intent(InviteFriendActivity.this, LoginActivity.class));
					// Finishing here means back from the login screen does not return to this one.
					finish();
				} else {
					ToastUtil.show(InviteFriendActivity.this, response.getMsg());
				}
			}
		});
	}
}
