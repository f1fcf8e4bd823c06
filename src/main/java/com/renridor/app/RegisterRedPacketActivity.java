/*
 * Shows the user's registration red packet, fetched as soon as the screen opens. onCreate sets up
 * the header, binds the detail TextViews, then runs initData, which reads userId and a timestamp
 * and calls LoadData with OPT 176. LoadData signs and posts the request while a progress dialog is
 * shown. A reply with a positive code is parsed into RegisterRedPacketResponse and passed to
 * mHandler, which fills the date, the amounts, the status and the expiry. The header's right-hand
 * area opens RedPacketRuleActivity.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renridor.app.bean.RegisterRedPacketResponse;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RegisterRedPacketActivity extends BaseActivity {

	private TextView tv_head_title;
	private LinearLayout ll_head_back;
	private ImageView iv_head_back;
	/**
	 * The header's right-hand area is made visible here and used as a link to the rules page.
	 */
	private LinearLayout share_ly;
	private ImageView two_img;
	private HttpUtils mHttpUtils;

	private TextView tv_huode_time;
	private TextView tv_balance_money;
	private TextView tv_dikou_money;
	private TextView tv_zhuangtai;
	private TextView tv_time_end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_red_packet);
		mHttpUtils = new HttpUtils();
		initTitle();
		// Must run before initData so that the TextViews the handler writes to are already bound
		// when a reply arrives.
		initView();
		initData();
	}

	private void initView() {
		tv_huode_time = findViewById(R.id.tv_huode_time);
		tv_balance_money = findViewById(R.id.tv_balance_money);
		tv_dikou_money = findViewById(R.id.tv_dikou_money);
		tv_zhuangtai = findViewById(R.id.tv_zhuangtai);
		tv_time_end = findViewById(R.id.tv_time_end);
	}

	private void initTitle() {
		tv_head_title = findViewById(R.id.tv_head_title);
		tv_head_title.setText("注册红包");

		ll_head_back = findViewById(R.id.ll_head_back);
		ll_head_back.setVisibility(View.VISIBLE);
		iv_head_back = findViewById(R.id.iv_head_back);
		iv_head_back.setImageResource(R.drawable.icon_back_black);

		share_ly = findViewById(R.id.share_ly);
		share_ly.setVisibility(View.VISIBLE);
		two_img = findViewById(R.id.two_img);
		two_img.setBackgroundResource(R.drawable.invite_friend_question);

		ll_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		share_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterRedPacketActivity.this, RedPacketRuleActivity.class);
				// The rules page receives the extra "intent" with the value "1".
				intent.putExtra("intent", "1");
				startActivity(intent);
			}
		});
	}

	private void initData() {

		String userId = PreferenceUtil.readString(this, "user_info", "userId");
		String _t = DateUtil.dateToString(new Date());
		LoadData(_t,"176", userId);
	}

	private void LoadData(String _t, String OPT, String userId) {
		// The dialog is dismissed in onFailure, in the offline branch, when a reply arrives, and at
		// the end of the 111 handler.
		showCustomDialog("");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("_t", _t);
		paramsMap.put("OPT", OPT);
		paramsMap.put("id", userId);
		// The signature covers _t, OPT and id, and the body below repeats exactly those values
		// before adding _s.
		String _s = GetKeyUtils.getKey(paramsMap);
		// When offline, no request is made and only a toast is shown, so the detail views keep
		// their layout defaults.
		if (NetworkUtil.isNetworkAvailable(RegisterRedPacketActivity.this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("_t", _t);
			params.addBodyParameter("OPT", OPT);
			params.addBodyParameter("id", userId);
			params.addBodyParameter("_s", _s);
			LoggerUtil.e("TAG", "=====_t====" + _t);
			LoggerUtil.e("TAG", "=====OPT====" + OPT);
			LoggerUtil.e("TAG", "=====id====" + userId);
			mHttpUtils.send(
					HttpRequest.HttpMethod.POST,
					Url.HOST,
					params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							dismissCustomDialog();
							ToastUtil.show(RegisterRedPacketActivity.this, "服务器连接失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissCustomDialog();
							Gson gson = new Gson();
							LoggerUtil.e("TAG", "====请求注册红包成功返回数据===="+ responseInfo.result);
							if (responseInfo.result != null) {
								// Gson maps the reply onto RegisterRedPacketResponse; its error
								// field is a string that is parsed as an int below.
								RegisterRedPacketResponse registerRedPacketResponse = gson.fromJson(responseInfo.result, RegisterRedPacketResponse.class);
								if (registerRedPacketResponse != null) {
									// Only codes above zero fill the views. "-100" is handled as
									// an expired login: user_info is cleared and the login screen
									// replaces this one. Other codes show the server's msg.
									if (Integer.parseInt(registerRedPacketResponse.getError()) > 0) {
										Message message = Message.obtain();
										message.what = 111;
										// The parsed object itself is passed, so the handler reads
										// its getters directly without parsing again.
										message.obj = registerRedPacketResponse;
										mHandler.sendMessage(message);
									} else {
										if ("-100".equals(registerRedPacketResponse.getError())) {
											LoggerUtil.e("TAG","=====登录失效===");
											PreferenceUtil.clean(RegisterRedPacketActivity.this,"user_info");
											startActivity(new Intent(RegisterRedPacketActivity.this,LoginActivity.class));
											finish();
										} else {
											ToastUtil.show(RegisterRedPacketActivity.this, registerRedPacketResponse.getMsg());
										}
									}
								}
							}
						}
					});
		} else {
			dismissCustomDialog();
			ToastUtil.show(RegisterRedPacketActivity.this, "当前网络不可用，请检查网络");
		}

	}

	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==111){
				RegisterRedPacketResponse mResponse = (RegisterRedPacketResponse) msg.obj;
				
				String registerTime = mResponse.getRegister_time();
				// The registration time string is turned into a Date and split into year, month
				// and day through DateUtil. The parts are joined with "-" and no zero padding, so
				// single-digit parts print as one digit.
				Date registerDate = DateUtil.strToDate(registerTime);
				int year = DateUtil.getYear(registerDate);
				int month = DateUtil.getMonth(registerDate);
				int day = DateUtil.getDay(registerDate);
				tv_huode_time.setText(year+"-"+month+"-"+day);
				// The pattern requires a units digit, so 0.5 prints as "0.50"; 1234.5 prints as
				// "1,234.50".
				DecimalFormat moneyFormat=new DecimalFormat("###,##0.00");//用于格式化显示数字
				// The amount is turned into text and compared with "0.0". A match sets "0.00元"
				// directly, and any other value goes through moneyFormat, for example 88 becomes
				// "88.00元".
				if("0.0".equals(""+mResponse.getTotal_amount())){
					tv_balance_money.setText("0.00元");
				}else{
					tv_balance_money.setText(moneyFormat.format(mResponse.getTotal_amount())+"元");
				}
				// The deductible amount follows the same rule as the total above.
				if("0.0".equals(""+mResponse.getDeductible_amount())){
					tv_dikou_money.setText("0.00元");
				}else{
					tv_dikou_money.setText(moneyFormat.format(mResponse.getDeductible_amount())+"元");
				}
				// "0" shows unused and "1" shows partly used. Any other value, null included,
				// falls through to used.
				if("0".equals(mResponse.getStatus())){
					tv_zhuangtai.setText("未使用");
				}else if("1".equals(mResponse.getStatus())){
					tv_zhuangtai.setText("部分使用");
				}else{
					tv_zhuangtai.setText("已使用");
				}
				// The expiry time is shown as the server sent it, without reformatting.
				tv_time_end.setText(mResponse.getExpiration_time());
				dismissCustomDialog();
			}
			
		};
	};

}
