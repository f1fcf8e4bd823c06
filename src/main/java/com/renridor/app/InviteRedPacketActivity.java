/*
 * Shows the user's two invitation red-packet amounts and the list of invited users, all loaded by
 * one request when the screen opens. initData reads the stored user id and a timestamp, and
 * LoadData sends a signed POST with OPT 178 for page 1. A positive error code passes the response
 * to mHandler, which fills the amount labels and builds a list adapter. An error of -100 clears
 * stored user info and opens login instead. The header's right area opens RedPacketRuleActivity
 * with the extra "intent" set to "2".
 */
package com.renridor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renridor.app.bean.YaoYRedPacketResponse;
import com.renridor.app.bean.YaoYRedPacketResult;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteRedPacketActivity extends BaseActivity {
	private TextView tv_now_red_packet;
	private TextView tv_lishi_red_packet;
	private ListView lv_yaoyue_red_packet;
	private HttpUtils mHttpUtils;
	private LinearLayout share_ly;
	private ImageView two_img;
	private LinearLayout ll_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_yaoyue_red_packet);
		mHttpUtils = new HttpUtils();
		initTitle();
		initData();
		// initData starts the request before the views are looked up here; they are used only once
		// the reply is handled by mHandler.
		initView();
		addListener();

	}

	private TextView tv_head_title;
	private LinearLayout ll_head_back;
	private ImageView iv_head_back;

	private void initTitle() {
		tv_head_title = findViewById(R.id.tv_head_title);
		tv_head_title.setText("邀约红包");
		ll_head_back = findViewById(R.id.ll_head_back);
		ll_head_back.setVisibility(View.VISIBLE);
		iv_head_back = findViewById(R.id.iv_head_back);
		iv_head_back.setBackgroundResource(R.drawable.icon_back_black);
		share_ly = findViewById(R.id.share_ly);
		share_ly.setVisibility(View.VISIBLE);
		two_img = findViewById(R.id.two_img);
		two_img.setBackgroundResource(R.drawable.invite_friend_question);
	}

	private void addListener() {
		ll_head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		share_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InviteRedPacketActivity.this,RedPacketRuleActivity.class);
				intent.putExtra("intent", "2");
				startActivity(intent);
			}
		});
	}

	/**
	 * Only page 1 is requested; nothing in this class changes this value.
	 */
	private int currPage = 1;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 111) {
				YaoYRedPacketResponse response = (YaoYRedPacketResponse) msg.obj;
				if (response != null || !"".equals(response)) {
					// 邀约红包success
					ll_money.setVisibility(View.VISIBLE);
					// This pattern groups thousands and always shows two decimals, so 1234.5
					// becomes "1,234.50". It has no required integer digit, so 0.5 would become
					// ".50", which the branch below avoids.
					DecimalFormat df = new DecimalFormat("###,###.00");

					// A zero double turns into the string "0.0" and is shown as "0.00". Negative
					// amounts fall through to the formatter.
					if ("0.0".equals(response.getHxAmount() + "")) {
						tv_now_red_packet.setText("0.00");
					} else if (response.getHxAmount() > 0 && response.getHxAmount() < 1) {
						// Between 0 and 1 the raw double is shown, so 0.5 appears as "0.5".
						tv_now_red_packet.setText(response.getHxAmount() + "");
					} else {
						tv_now_red_packet.setText(df.format(response
								.getHxAmount()));
					}

					// Same three cases as the amount above, for the deductible amount.
					if ("0.0".equals(response.getHxDeductibleAmount() + "")) {
						tv_lishi_red_packet.setText("0.00");
					} else if (response.getHxDeductibleAmount() > 0 && response.getHxDeductibleAmount() < 1) {
						tv_lishi_red_packet.setText(response.getHxDeductibleAmount() + "");
					} else {
						tv_lishi_red_packet.setText(df.format(response.getHxDeductibleAmount()));
					}

					List<YaoYRedPacketResult> list = response.getInviteRecordList();
					// The amounts stay shown even when the list is empty; only the adapter is
					// skipped, and a toast says no red packets were earned.
					if (list != null && list.size() != 0) {
						Myadapter myadapter = new Myadapter(
								InviteRedPacketActivity.this, list);
						lv_yaoyue_red_packet.setAdapter(myadapter);
					} else {
						ToastUtil.show(InviteRedPacketActivity.this,
								"对不起,您没有获得邀约红包！");
					}
				}
			}
		};
	};

	private void initView() {
		tv_now_red_packet = findViewById(R.id.tv_now_red_packet);
		tv_lishi_red_packet = findViewById(R.id.tv_lishi_red_packet);
		lv_yaoyue_red_packet = findViewById(R.id.lv_yaoyue_red_packet);
		ll_money = findViewById(R.id.ll_money);
	}

	class Myadapter extends BaseAdapter {
		private Context mContext;
		private List<YaoYRedPacketResult> mlists;

		public Myadapter(Context mContext, List<YaoYRedPacketResult> mlists) {
			this.mContext = mContext;
			this.mlists = mlists;
		}

		@Override
		public int getCount() {
			return mlists.size();
		}

		@Override
		public Object getItem(int position) {
			return mlists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ll_yaoyue_red_packet_list_item, null);
				holder.iv_order_code = convertView
						.findViewById(R.id.iv_order_code);
				holder.tv_yaoyue_red_packet_username = convertView
						.findViewById(R.id.tv_yaoyue_red_packet_username);
				holder.tv_yaoyue_red_packet_time = convertView
						.findViewById(R.id.tv_yaoyue_red_packet_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Shows a 1-based row number on a Button, so the third row reads "3".
			holder.iv_order_code.setText(String.valueOf(position + 1));

			holder.tv_yaoyue_red_packet_username.setText(mlists.get(position)
					.getName() + "被邀请");

			String str = mlists.get(position).getEffective_time();
			Date date = DateUtil.strToDate(str);
			int year = DateUtil.getYear(date);
			int month = DateUtil.getMonth(date);
			int day = DateUtil.getDay(date);
			LoggerUtil.e("TAG", "=====year===" + year);
			LoggerUtil.e("TAG", "=====month===" + month);
			LoggerUtil.e("TAG", "=====day===" + day);
			// The parts are joined as plain ints with slashes after the label, with no zero
			// padding.
			holder.tv_yaoyue_red_packet_time.setText("生效日期" + year + "/" + month
					+ "/" + day);

			return convertView;
		}

		class ViewHolder {
			private Button iv_order_code;
			private TextView tv_yaoyue_red_packet_username;
			private TextView tv_yaoyue_red_packet_time;
		}

	}

	private void initData() {
		String userId = PreferenceUtil.readString(this, "user_info", "userId");
		String time = DateUtil.dateToString(new Date());
		LoadData(time, "178", userId, currPage
				+ "");
	}

	/**
	 * The map and the body carry the same four fields, and the key from GetKeyUtils.getKey over
	 * the map is sent as _s, so any field added to one must be added to the other.
	 */
	private void LoadData(String time, String opt, String userId, String currPage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", time);
		map.put("OPT", opt);
		map.put("id", userId);
		map.put("currPage", currPage);
		String key = GetKeyUtils.getKey(map);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("_t", time);
		requestParams.addBodyParameter("OPT", opt);
		requestParams.addBodyParameter("id", userId);
		requestParams.addBodyParameter("currPage", currPage);
		requestParams.addBodyParameter("_s", key);
		LoggerUtil.e("TAG", "=====_t====" + time);
		LoggerUtil.e("TAG", "=====OPT====" + opt);
		LoggerUtil.e("TAG", "=====id====" + userId);

		mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request is only logged; no toast is shown, and the amounts and
						// list stay as inflated.
						LoggerUtil.e("TAG", "====服务器连接失败====");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtil.e("TAG", "====请求邀约红包成功返回数据===="
								+ responseInfo.result);
						if (responseInfo.result != null) {
							Gson gson = new Gson();
							YaoYRedPacketResponse response = gson.fromJson(
									responseInfo.result,
									YaoYRedPacketResponse.class);
							if (response != null) {
								// A positive code counts as success. -100 is compared as a string,
								// and any other code is ignored without a message.
								if (Integer.parseInt(response.getError()) > 0) {
									Message msg = Message.obtain();
									msg.what = 111;
									msg.obj = response;
									mHandler.sendMessage(msg);
								} else if ("-100".equals(response.getError())) {
									LoggerUtil.e("TAG", "=====登录失效===");
									// Clears the stored "user_info" preferences before opening
									// login and closing this screen.
									PreferenceUtil.clean(
											InviteRedPacketActivity.this,
											"user_info");
									startActivity(new Intent(
											InviteRedPacketActivity.this,
											LoginActivity.class));
									finish();
								}
							}
						}
					}
				});

	}

}
