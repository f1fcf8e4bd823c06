/*
 * Loads the user's red-packet sums with one POST when the screen opens, and each of the four rows
 * opens its own screen. The request carries a timestamp, OPT, the stored user id and a value _s
 * that GetKeyUtils computes from those three. The reply's error code decides the outcome. A
 * positive code fills the two sums, "-100" drops the stored login and goes to the login page, and
 * any other code toasts the server's msg.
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
import com.renridor.app.bean.RedPacketResponse;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的红包: the usable and the total red-packet sums, and a row for each kind of red packet.
 */
public class RedPacketActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_red_packet_amount, tv_red_packet_total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet);
		((TextView) findViewById(R.id.tv_head_title)).setText("我的红包");
		findViewById(R.id.tv_head_title_right).setVisibility(View.GONE);
		findViewById(R.id.ll_head_back).setOnClickListener(this);
		tv_red_packet_amount = findViewById(R.id.tv_red_packet_amount);
		tv_red_packet_total = findViewById(R.id.tv_red_packet_total);
		findViewById(R.id.tv_red_packet_register).setOnClickListener(this);
		findViewById(R.id.tv_red_packet_shoutou).setOnClickListener(this);
		findViewById(R.id.tv_red_packet_invite).setOnClickListener(this);
		findViewById(R.id.tv_red_packet_invite_fx).setOnClickListener(this);
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_back:
			finish();
			break;
		case R.id.tv_red_packet_register:
			startActivity(new Intent(this, RegisterRedPacketActivity.class));
			break;
		case R.id.tv_red_packet_shoutou:
			startActivity(new Intent(this, ShouTRedPacketActivity.class));
			break;
		case R.id.tv_red_packet_invite:
			startActivity(new Intent(this, InviteRedPacketActivity.class));
			break;
		case R.id.tv_red_packet_invite_fx:
			startActivity(new Intent(this, InviteFXRedPacketActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Formats with two decimals, so 12.5 becomes "12.50"; a null amount reads "0.00" so that
	 * "null" is never shown.
	 */
	private static String money(Double amount) {
		return amount == null ? "0.00" : new DecimalFormat("0.00").format(amount);
	}

	private void loadData() {
		// With no network nothing is sent, and the two sums keep their layout text.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, "当前网络不可用，请检查网络");
			return;
		}
		String id = PreferenceUtil.readString(this, "user_info", "userId");
		String _t = DateUtil.dateToString(new Date());
		String OPT = "175";
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", OPT);
		map.put("id", id);
		// _s is computed from the map, while the params send the values themselves, so a field
		// added to one must be added to the other.
		String _s = GetKeyUtils.getKey(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", OPT);
		params.addBodyParameter("id", id);
		params.addBodyParameter("_s", _s);
		// Both callbacks dismiss this dialog before doing anything else.
		showCustomDialog("");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				dismissCustomDialog();
				ToastUtil.show(RedPacketActivity.this, "服务器连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissCustomDialog();
				RedPacketResponse response = new Gson().fromJson(responseInfo.result, RedPacketResponse.class);
				// Gson returns null for an empty body, and in that case the screen is left as it
				// is.
				if (response == null) {
					return;
				}
				// The code is compared as a number. "1" shows the sums, while "0" or any negative
				// code other than "-100" ends in the toast.
				if (Integer.parseInt(response.getError()) > 0) {
					tv_red_packet_amount.setText(money(response.getHxAmount()));
					tv_red_packet_total.setText(money(response.getHxTotalAmount()));
				} else if ("-100".equals(response.getError())) {
					// 登录失效：清空用户信息，回到登录页
					PreferenceUtil.clean(RedPacketActivity.this, "user_info");
					startActivity(new Intent(RedPacketActivity.this, LoginActivity.class));
					finish();
				} else {
					ToastUtil.show(RedPacketActivity.this, response.getMsg());
				}
			}
		});
	}
}
