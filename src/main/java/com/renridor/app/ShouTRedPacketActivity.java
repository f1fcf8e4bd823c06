/*
 * Loads the signed-in user's red-packet record from the server and fills a details page with when
 * it was obtained, its total amount, its status and its expiry. onCreate builds the title bar and
 * views, then initData reads the stored userId and the current time and passes them to LoadData.
 * LoadData signs the request with GetKeyUtils and POSTs it with xUtils. The callback parses the
 * JSON with Gson and hands a successful bean to mHandler, which writes the text views on the main
 * thread. An expired login clears the stored user data and opens LoginActivity.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/**
 * 首投红包页面
 *
 */
public class ShouTRedPacketActivity extends BaseActivity{

	private RelativeLayout rl_dikou_money;//抵扣金额，默认隐藏
	/**
	 * Created once in onCreate before initData, because LoadData sends through it.
	 */
	private HttpUtils mHttpUtils;
	private TextView tv_huode_time,tv_balance_money,tv_dikou_money,tv_zhuangtai,tv_time_end;
	private LinearLayout share_ly;
	private LinearLayout ll_head_back;
	private ImageView iv_head_back,two_img;
	private TextView tv_head_title;

	/**
	 * Built with the no-argument constructor while the activity is created, so it is bound to the
	 * main looper and handleMessage may touch views. Only what 111 is handled, and its obj must be
	 * a RegisterRedPacketResponse.
	 */
	private Handler mHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 111){//线上真实数据返回成功
				RegisterRedPacketResponse mBean= (RegisterRedPacketResponse) msg.obj;
				String register_time = mBean.getRegister_time();
				// The same register_time string is parsed once for each part. The three ints are
				// joined with "-" as plain numbers, so a one-digit month or day has no leading
				// zero.
				int year = DateUtil.getYear(DateUtil.strToDate(register_time));
				int month = DateUtil.getMonth(DateUtil.strToDate(register_time));
				int day = DateUtil.getDay(DateUtil.strToDate(register_time));
				tv_huode_time.setText(year+"-"+month+"-"+day);
				//将金额变为带“,”显示
				DecimalFormat df=new DecimalFormat("###,##0.00");
				// A zero total is written out as "0.00元". Other amounts get grouping, a units
				// digit and two decimals, e.g. 12345.6 becomes "12,345.60元" and 0.5 "0.50元".
				if("0.0".equals(mBean.getTotal_amount()+"")){
					tv_balance_money.setText("0.00元");
				}else{
					tv_balance_money.setText(df.format(mBean.getTotal_amount())+"元");
				}
				// A status other than "0" or "1" leaves whatever tv_zhuangtai already shows.
				if("0".equals(mBean.getStatus())){
					tv_zhuangtai.setText("未使用");
				}else if("1".equals(mBean.getStatus())){
					tv_zhuangtai.setText("已使用");
				}
				tv_time_end.setText(mBean.getExpiration_time());
				// On the success path, the progress dialog opened by LoadData is closed here,
				// after all fields are written.
				dismissCustomDialog();
			}
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_red_packet);
		mHttpUtils=new HttpUtils();
		initTitle();
		initView();
		// initView must run before initData, because a fast reply reaches mHandler, which writes
		// to the views initView looks up.
		initData();
	}
	private void initView() {
		rl_dikou_money = findViewById(R.id.rl_dikou_money);
		rl_dikou_money.setVisibility(View.GONE);
		tv_huode_time = findViewById(R.id.tv_huode_time);
		tv_balance_money = findViewById(R.id.tv_balance_money);
		tv_dikou_money = findViewById(R.id.tv_dikou_money);
		tv_zhuangtai = findViewById(R.id.tv_zhuangtai);
		tv_time_end = findViewById(R.id.tv_time_end);
	}
	
	/**标题01布局*/
	private void initTitle() {
		tv_head_title = findViewById(R.id.tv_head_title);
		tv_head_title.setText("首投红包");
		
		ll_head_back = findViewById(R.id.ll_head_back);
		ll_head_back.setVisibility(View.VISIBLE);
		iv_head_back = findViewById(R.id.iv_head_back);
		iv_head_back.setBackgroundResource(R.drawable.icon_back_black);
		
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
				//跳转到活动规则页面
				Intent intent = new Intent(ShouTRedPacketActivity.this, RedPacketRuleActivity.class);
				intent.putExtra("intent", "3");
				startActivity(intent);
			}
		});
	}
	
	/** initData(描述数据源) **/
	private void initData(){
		// Reads from the same "user_info" preferences that the login-expired branch of LoadData
		// clears.
		String userId = PreferenceUtil.readString(this, "user_info", "userId");
		String datetime = DateUtil.dateToString(new Date());
		String opt = "177";
		LoadData(datetime,opt,userId);
	}

	/**
	 * The map and the body parameters carry the same three values, so the _s key from
	 * GetKeyUtils.getKey is computed over exactly what is sent.
	 */
	private void LoadData(String datetime, String opt, String userId) {
		showCustomDialog("");
		Map<String,String> map=new HashMap<String,String>();
		map.put("_t", datetime);
		map.put("OPT", opt);
		map.put("id", userId);
		
		String key= GetKeyUtils.getKey(map);
		// When the device is offline no request is made; the dialog is closed and a toast is shown
		// instead.
		if(NetworkUtil.isNetworkAvailable(this)){
			RequestParams mParams=new RequestParams();
			mParams.addBodyParameter("_t", datetime);
			mParams.addBodyParameter("OPT", opt);
			mParams.addBodyParameter("id", userId);
			mParams.addBodyParameter("_s", key);
			LoggerUtil.e("TAG", "====="+"_t===="+datetime);
			LoggerUtil.e("TAG", "====="+"OPT===="+opt);
			LoggerUtil.e("TAG", "====="+"id===="+userId);
			mHttpUtils.send(HttpRequest.HttpMethod.POST,Url.HOST, mParams,new RequestCallBack<String>(){
				@Override
				public void onFailure(HttpException arg0, String msg) {
					dismissCustomDialog();
					ToastUtil.show(ShouTRedPacketActivity.this, "服务器连接失败");
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> result) {
					LoggerUtil.e("TAG", "====请求首投红包成功返回数据===="+result.result);
					// A null body, or JSON that Gson turns into null, takes no branch below.
					if(result.result!=null){
						Gson mGson= new Gson();
						RegisterRedPacketResponse mBean= mGson.fromJson(result.result, RegisterRedPacketResponse.class);
						if(mBean!=null){
							// Any error code above zero counts as success and goes to mHandler as
							// what 111. Code "-100" means the login has expired; any other code
							// shows the server's msg.
							if(Integer.parseInt(mBean.getError())>0){
								// The bean goes through mHandler so that the views are updated on
								// the main thread, not inside the HTTP callback.
								Message msg= Message.obtain();
								msg.what= 111;
								msg.obj= mBean;
								mHandler.sendMessage(msg);
							}else if("-100".equals(mBean.getError())){//用户登录已经失效，需要再次登录
								LoggerUtil.e("TAG", "=====登录失效===");
								dismissCustomDialog();
								// The stored user data is removed before LoginActivity opens, and
								// this page finishes so that back does not return to it.
								PreferenceUtil.clean(ShouTRedPacketActivity.this, "user_info");
								Intent intent = new Intent(ShouTRedPacketActivity.this, LoginActivity.class);
								startActivity(intent);
								ShouTRedPacketActivity.this.finish();
							}else{
								dismissCustomDialog();
								ToastUtil.show(ShouTRedPacketActivity.this, mBean.getMsg());
							}
						}
					}
				}
			});
		}else{//网络不可
			dismissCustomDialog();
			ToastUtil.show(this, "当前网络不可用，请检查网络");
		}
	}


}
