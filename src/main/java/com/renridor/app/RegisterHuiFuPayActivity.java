/*
 * Lets the user register a payment account by posting a signed request and forwarding the reply to
 * a form page. onCreate inflates the layout, injects the annotated views, sets up the header with
 * the stored mobile number and wires the register button. A tap runs LoadData, which posts OPT 201
 * with a timestamp, the mobile number and a signature; a reply with a non-negative error code
 * reaches mHandler as raw JSON. The handler parses that JSON into the shared map field, drops
 * error and msg, and opens WithdrawActivity2 with the built form text.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.renridor.app.util.HtmlUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterHuiFuPayActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.btn_withdraw_ok)
	private Button btn_withdraw_ok;//注册汇付宝
	@ViewInject(R.id.btn_add_yinhangka)
	private Button btn_add_yinhangka;//添加银行卡
	private HttpUtils mHttpUtils;
	/**
	 * Replaced by the handler with the parsed reply, so its starting empty map is never read
	 * before a reply arrives.
	 */
	private Map<String, String> map=new HashMap<String, String>();
	
	/*自定义标题 */
	private TextView tv_head_title;
	private TextView tv_hasMobile;
	private LinearLayout ll_head_back;
	private ImageView iv_head_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_huifu_pay);
		ViewUtils.inject(this);
		mHttpUtils=new HttpUtils();
		initTitle();//自定义标题
		
		// Only the register button is routed to onClick, which dispatches on the view id.
		btn_withdraw_ok.setOnClickListener(this);
	}
	
	//初始化自定义顶部区域
	private void initTitle() {
		tv_head_title=findViewById(R.id.tv_head_title);
		tv_head_title.setText("注册汇付账户");
		
		ll_head_back=findViewById(R.id.ll_head_back);
		ll_head_back.setVisibility(View.VISIBLE);
		iv_head_back=findViewById(R.id.iv_head_back);
		iv_head_back.setBackgroundResource(R.drawable.icon_back_black);
		
		ll_head_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The mobile number comes from the user_info preferences and is shown unchanged; LoadData
		// reads the same key again, so the shown and sent numbers match.
		String hasMobile=PreferenceUtil.readString(RegisterHuiFuPayActivity.this, "user_info", "hasMobile");
		tv_hasMobile=findViewById(R.id.tv_hasMobile);
		tv_hasMobile.setText(hasMobile);

	}

	
	/**
	 * 注册汇付宝请求
	 */
	private void LoadData(){
		// One timestamp string is used both for the signature map and the request body, so the
		// signed and sent values agree.
		String _t=DateUtil.dateToString(new Date());
		String hasMobile=PreferenceUtil.readString(RegisterHuiFuPayActivity.this, "user_info", "hasMobile");
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("_t", _t);
		paramsMap.put("OPT", "201");
		paramsMap.put("mobile", hasMobile);
		paramsMap.put("client", "2");
		// The signature covers exactly _t, OPT, mobile and client; the body below repeats those
		// same four values and appends _s.
		String _s = GetKeyUtils.getKey(paramsMap);
		
		RequestParams params=new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", "201");
		params.addBodyParameter("mobile", hasMobile);
		params.addBodyParameter("client", "2");
		params.addBodyParameter("_s", _s);
		
		LoggerUtil.e("TAG", "===请求的参数_t==="+_t);
		LoggerUtil.e("TAG", "===请求的参数OPT==="+"201");
		LoggerUtil.e("TAG", "===请求的参数_s==="+_s);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(RegisterHuiFuPayActivity.this, "服务器连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtil.e("TAG", "===注册汇付账户成功返回数据====="+responseInfo.result);
				
				// Gives feedback only for a failed connection, through the toast in onFailure; a
				// reply whose code is negative shows nothing.
				if (responseInfo.result!=null) {
					try {
						String error;
						JSONObject jsonObject=new JSONObject(responseInfo.result);
						error=jsonObject.getString("error");
						
						// The code is read as a string and parsed, so "0" and any positive code
						// both forward the reply, while "-1" stops here.
						if (Integer.parseInt(error) >= 0) {
							Message message = Message.obtain();
							message.what = 111;
							// The raw JSON text is passed on, and the handler parses it a second
							// time on the main thread.
							message.obj = responseInfo.result;
							mHandler.sendMessage(message);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}

		});
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==111) {
				Gson gson = new Gson();
				String responDataSuc = (String)msg.obj;
				// Every field of the reply is read as a string into a new HashMap, which replaces
				// the map field.
				map = gson.fromJson(responDataSuc, new TypeToken<HashMap<String, String>>() {}.getType()); 
				// error and msg are removed so that only the remaining reply fields reach
				// HtmlUtils.buildFormParams together with Url.REDIRECT.
				map.remove("error");
                map.remove("msg");
                String result = HtmlUtils.buildFormParams(map, Url.REDIRECT);
                if (responDataSuc!=null) {
                	Intent intent=new Intent(RegisterHuiFuPayActivity.this, WithdrawActivity2.class);
					intent.putExtra("result", result);
					intent.putExtra("title", "3");
					startActivity(intent);
				}
			}
		};
	};
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_withdraw_ok://注册
			LoadData();
			break;
		}
	}
	
}
