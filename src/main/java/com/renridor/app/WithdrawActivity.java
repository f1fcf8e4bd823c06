/*
 * Shows the user's balance and saved bank cards and submits a withdrawal amount. onCreate sends
 * two signed POST requests to Url.HOST: one returns the balance and uuid, the other returns the
 * card list. Each request sends _t, OPT and id plus a signature from GetKeyUtils.getKey as _s.
 * Callbacks post Messages to mHandler, which fills the views and stores the balance that onClick
 * checks input against. A confirmed amount goes to LoadData, and a reply with error 1 opens
 * WithdrawActivity2 with the returned html. Any reply with error -100 clears the stored
 * "user_info" data and opens LoginActivity.
 */
package com.renridor.app;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renridor.app.bean.ChongPayWithDrawResponse;
import com.renridor.app.bean.HuoYinHangKaResponse;
import com.renridor.app.bean.HuoYinHangKaResult;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.StringUtil;
import com.renridor.app.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要提现
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Header views are looked up by id in initTitle, not by ViewInject.
	 */
	private LinearLayout ll_head_back;
	private TextView tv_head_title;
	private ImageView iv_head_back;
	/**
	 * One HttpUtils instance serves every request; it is created in onCreate before any request
	 * method runs.
	 */
	private HttpUtils mHttpUtils;
	
	/**
	 * uuid and balance are set only by handler case 222; until that reply arrives, balance is null
	 * and the confirm button stops after the empty-amount check.
	 */
	private String uuid;//用户uuid
	private String balance;//总金额
	
	/**
	 * Request code that onActivityResult compares against before it reloads the cards.
	 */
	private static final int REQUESTCODE  = 110;

	
	/**
	 * All ViewInject fields stay null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.rl_yinhangka)
    private RelativeLayout rl_yinhangka;
	
	@ViewInject(R.id.lv_yinhangka)
    private ListView lv_yinhangka;
	
	@ViewInject(R.id.ed_withdraw)
    private EditText ed_withdraw;//提现金额
	
	@ViewInject(R.id.btn_withdraw_ok)
    private Button btn_withdraw_ok;//确认提现
	
	@ViewInject(R.id.btn_add_yinhangka)
    private Button btn_add_yinhangka;//添加其他银行卡
	
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Map<String,String> map = new HashMap<String,String>();
	
	@ViewInject(R.id.tv_balance)
    private TextView tv_balance;//总金额
	
	@ViewInject(R.id.share_ly)
    private LinearLayout share_ly;
	
	@ViewInject(R.id.two_img)
    private ImageView two_img;
	
	/**
	 * Card list from the latest 223 reply; it is also the list handed to Myadapter.
	 */
	private List<HuoYinHangKaResult> mlist2;//银行卡列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		// Injection must come before initTitle, which uses the injected share_ly and two_img.
		ViewUtils.inject(this);
		mHttpUtils = new HttpUtils();
		initTitle();
		// The balance and card requests run at the same time, so their replies can reach mHandler
		// in either order.
		initData();//获取账户余额接口
		loadBankCards();//获取银行卡信息接口
		//设置监听器
		btn_withdraw_ok.setOnClickListener(this);
		btn_add_yinhangka.setOnClickListener(this);
	}
	
	/**
	 * 获取账户余额接口
	 */
	private void initData() {
		// Closed by onFailure, by the no-network branch, by a refused reply, or by the 223 message.
		showCustomDialog("");
		// User id comes from the "user_info" preferences, the same store that the -100 branches
		// clear.
		String userId = PreferenceUtil.readString(WithdrawActivity.this,"user_info", "userId");
		//请求数据参数 1、当前时间 String,2、接口编号 String,  3、id  String,   4、接口秘钥_s String
		String timeStamp = DateUtil.dateToString(new Date());//获取当前时间
		String opt = "208";
		Map<String,String> map = new HashMap<String,String>();
		map.put("_t", timeStamp);
		map.put("OPT", opt);
		map.put("id", userId);
		// The map holds exactly the _t, OPT and id values sent below, and the result travels as
		// _s, so any parameter change must be made in both places.
		String net_sign = GetKeyUtils.getKey(map);//请求参数获取秘钥
		if (NetworkUtil.isNetworkAvailable(WithdrawActivity.this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("_t", timeStamp);
			params.addBodyParameter("OPT", opt);
			params.addBodyParameter("id", userId);
			params.addBodyParameter("_s", net_sign);
			
			LoggerUtil.e("TAG", "===请求的参数_t===" + timeStamp);
			LoggerUtil.e("TAG", "===请求的参数OPT===" + opt);
			LoggerUtil.e("TAG", "===请求的参数id===" + userId);
			LoggerUtil.e("TAG", "===请求的参数_s===" + net_sign);
			
			mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST,params,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dismissCustomDialog();
					ToastUtil.show(WithdrawActivity.this, "服务器连接失败");
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoggerUtil.e("TAG", "===请求提现申请接口成功返回数据=====" + responseInfo.result);
					String result = responseInfo.result;
					if (result != null) {
						Gson gson = new Gson();
						ChongPayWithDrawResponse mchongPayWithDrawResponse = gson.fromJson(result,ChongPayWithDrawResponse.class);
						
						if(mchongPayWithDrawResponse != null){
                            //接口返回错误码,负数表示操作出错
							if (Integer.parseInt(mchongPayWithDrawResponse.getError()) >= 0) {
								Message  msg = Message.obtain();
								msg.what = 222;
								msg.obj = mchongPayWithDrawResponse;
								mHandler.sendMessage(msg);
							}else if(Integer.parseInt(mchongPayWithDrawResponse.getError()) == -100){
								// Finishing after starting LoginActivity takes this screen off the
								// back stack.
								dismissCustomDialog();
								LoggerUtil.e("TAG", "===登录失效===");
								//清空之前保存在本地的用户的数据
								PreferenceUtil.clean(WithdrawActivity.this, "user_info");
								Intent intent = new Intent(WithdrawActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
							}else{
								dismissCustomDialog();
								ToastUtil.show(WithdrawActivity.this, "服务器连接失败");
							}
						}
					}
				}
			});
		}else{
			dismissCustomDialog();
			ToastUtil.show(WithdrawActivity.this, "当前网络不可用，请检查网络");
		}
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		tv_head_title = findViewById(R.id.tv_head_title);
		tv_head_title.setText("我要提现");
		ll_head_back = findViewById(R.id.ll_head_back);
		ll_head_back.setVisibility(View.VISIBLE);
		iv_head_back = findViewById(R.id.iv_head_back);
		iv_head_back.setBackgroundResource(R.drawable.icon_back_black);
		ll_head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Header icon on the right opens the rules page.
		share_ly.setVisibility(View.VISIBLE);
		two_img.setBackgroundResource(R.drawable.invite_friend_question);
		/**规则说明图标*/
		share_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WithdrawActivity.this,RedPacketRuleActivity.class);
				intent.putExtra("intent","6");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 获取银行卡信息接口
	 */
	private void loadBankCards() {
		// Called from onCreate, the add-card button and onActivityResult; each successful reply
		// replaces the adapter with a new one built from the fresh list.
		String userId = PreferenceUtil.readString(WithdrawActivity.this,"user_info", "userId");
		//请求数据参数 1、当前时间 String,2、接口编号 String,  3、id  String,   4、接口秘钥_s String
		String timeStamp = DateUtil.dateToString(new Date());//获取当前时间
		String opt = "212";
		Map<String,String> map = new HashMap<String,String>();
		map.put("_t", timeStamp);
		map.put("OPT", opt);
		map.put("id", userId);
		String net_sign = GetKeyUtils.getKey(map);//请求参数获取秘钥
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", timeStamp);
		params.addBodyParameter("OPT", opt);
		params.addBodyParameter("id", userId);
		params.addBodyParameter("_s", net_sign);
		
		LoggerUtil.e("TAG", "===请求的参数_s===" + net_sign);
		
		mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST,params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissCustomDialog();
				ToastUtil.show(WithdrawActivity.this, "服务器连接失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtil.e("TAG", "===获取银行卡信息接口成功返回数据=====" + responseInfo.result);
				String result = responseInfo.result;
				if (result != null) {
					Gson gson = new Gson();
					HuoYinHangKaResponse mhuoyinhangkaResponse = gson.fromJson(result,HuoYinHangKaResponse.class);
					
					if(mhuoyinhangkaResponse != null){
                        //接口返回错误码,负数表示操作出错
						if (Integer.parseInt(mhuoyinhangkaResponse.getError()) >= 0) {
							Message  msg = Message.obtain();
							msg.what = 223;
							msg.obj = mhuoyinhangkaResponse;
							mHandler.sendMessage(msg);
						}else if(Integer.parseInt(mhuoyinhangkaResponse.getError()) == -100){
							dismissCustomDialog();
							LoggerUtil.e("TAG", "===登录失效===");
                            //清空之前保存在本地的用户的数据
							PreferenceUtil.clean(WithdrawActivity.this, "user_info");
							Intent intent = new Intent(WithdrawActivity.this,LoginActivity.class);
							startActivity(intent);
							finish();
						}else{
							dismissCustomDialog();
							ToastUtil.show(WithdrawActivity.this, "服务器连接失败");
						}
					}
				}
			}
		});
	}
	
	/**
	 * 第一步申请提现接口
	 */
	private void LoadData() {
		// This dialog is closed either by a callback branch here or by handler case 111.
		showCustomDialog("");
		String userId = PreferenceUtil.readString(WithdrawActivity.this,"user_info", "userId");
		// This is the trimmed text that onClick already validated; it is both signed in the map
		// and sent as the amount parameter.
		String amount = ed_withdraw.getText().toString().trim();
		//请求数据参数 1、当前时间 String,2、接口编号 String,  3、id  String,   4、接口秘钥_s String
		String timeStamp = DateUtil.dateToString(new Date());//获取当前时间
		String opt = "144";
		Map<String,String> map = new HashMap<String,String>();
		map.put("_t", timeStamp);
		map.put("OPT", opt);
		map.put("id", userId);
		map.put("amount", amount);
		String net_sign = GetKeyUtils.getKey(map);//请求参数获取秘钥
		if (NetworkUtil.isNetworkAvailable(WithdrawActivity.this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("_t", timeStamp);
			params.addBodyParameter("OPT", opt);
			params.addBodyParameter("id", userId);
			params.addBodyParameter("_s", net_sign);
			params.addBodyParameter("amount", amount);
			
			LoggerUtil.e("TAG", "===请求的参数_t===" + timeStamp);
			LoggerUtil.e("TAG", "===请求的参数OPT===" + opt);
			LoggerUtil.e("TAG", "===请求的参数id===" + userId);
			LoggerUtil.e("TAG", "===请求的参数_s===" + net_sign);
			LoggerUtil.e("TAG", "===请求的参数amount===" + amount);
			
			mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST,params,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dismissCustomDialog();
					ToastUtil.show(WithdrawActivity.this, "服务器连接失败");
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoggerUtil.e("TAG", "===第一步请求提现接口服务器成功返回数据=====" + responseInfo.result);
					String result = responseInfo.result;
					if (result != null) {

						try {
							// Parsed with JSONObject instead of Gson, and the raw string is
							// forwarded so case 111 can read html from it again.
							JSONObject obj = new JSONObject(responseInfo.result);
                            //接口返回错误码,负数表示操作出错
							if (Integer.parseInt(obj.getString("error")) >= 0) {
								Message  msg = Message.obtain();
								msg.what = 111;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}else if(Integer.parseInt(obj.getString("error")) == -100){
								dismissCustomDialog();
								LoggerUtil.e("TAG", "===登录失效===");
                                //清空之前保存在本地的用户的数据
								PreferenceUtil.clean(WithdrawActivity.this, "user_info");
								Intent intent = new Intent(WithdrawActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
							}else{
								dismissCustomDialog();
								// Shows the server's msg field; optString yields an empty string
								// when the field is missing.
								ToastUtil.show(WithdrawActivity.this, obj.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
			});
		}else{
			dismissCustomDialog();
			ToastUtil.show(WithdrawActivity.this, "当前网络不可用，请检查网络");
		}
	}

	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on the main looper, where touching views is allowed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 222://获取账户余额接口成功返回来的数据
				ChongPayWithDrawResponse mchongPayWithDrawResponse = (ChongPayWithDrawResponse) msg.obj;
				uuid = mchongPayWithDrawResponse.getUuid();
				// Balance is kept as the double's string form, for example 1234.5 becomes
				// "1234.5", and onClick parses it back with Double.parseDouble.
				balance = "" + mchongPayWithDrawResponse.getBalance();//总金额
				LoggerUtil.e("TAG", "====balance===" + balance);
				// The pattern groups thousands and forces two decimals, for example 1234.5 becomes
				// "1,234.50" and 100 becomes "100.00".
				DecimalFormat df = new DecimalFormat("###,###.00");
				// A zero balance concatenates to "0.0" and shows as "0". Values between 0 and 1
				// skip the pattern, which would render 0.5 as ".50" with no leading digit, and
				// show as "0.5" instead.
				if("0.0".equals(""+ mchongPayWithDrawResponse.getBalance())){
					tv_balance.setText("0");// 账户余额
				}else if(mchongPayWithDrawResponse.getBalance() > 0.00 && mchongPayWithDrawResponse.getBalance() < 1.00){
					tv_balance.setText(""+ mchongPayWithDrawResponse.getBalance());// 账户余额
				}else{
					tv_balance.setText(df.format(mchongPayWithDrawResponse.getBalance()));// 账户余额
				}
				break;
			case 223://获取银行卡信息接口成功返回来的数据
				HuoYinHangKaResponse mhuoyinhangkaResponse = (HuoYinHangKaResponse) msg.obj;
				if (mhuoyinhangkaResponse != null) {
					// A null list hides the card area, while an empty non-null list shows the area
					// with no rows.
					mlist2 = mhuoyinhangkaResponse.getList();
					if(mlist2 != null){
						rl_yinhangka.setVisibility(View.VISIBLE);
						Myadapter adapter = new Myadapter(WithdrawActivity.this, mlist2);
						lv_yinhangka.setAdapter(adapter);
					}else{
						rl_yinhangka.setVisibility(View.GONE);
					}
				}
				// Closes the dialog that initData opened; the card request opens none of its own.
				dismissCustomDialog();
				break;
			case 111://第一步申请提现接口成功返回来的数据
				dismissCustomDialog();
				String m = (String) msg.obj;
                //解析返回码
				try {
					// html is read before the error code; if it is missing, getString throws, the
					// catch below handles it, and no screen opens.
					JSONObject obj = new JSONObject(m);
                     //得到html数据
                         String html = obj.getString("html");
                     //接口返回错误码,负数表示操作出错
				     if (Integer.parseInt(obj.getString("error")) >= 0) {
						 // Only error code 1 navigates; other non-negative codes leave the user on
						 // this screen with no message.
						 if(Integer.parseInt(obj.getString("error")) == 1){
							  //成功
							 Intent i = new Intent(WithdrawActivity.this,WithdrawActivity2.class);
							 i.putExtra("result",html);
                             i.putExtra("title","2");
							 startActivity(i);
						 }

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Same parsing as case 111, but the dialog is not dismissed and no "title" extra is
			// sent.
			case 112:
				String  m2 = (String) msg.obj;
                //解析返回码
				try {
					JSONObject obj = new JSONObject(m2);
					//得到html数据
					String html = obj.getString("html");
					//接口返回错误码,负数表示操作出错
					if (Integer.parseInt(obj.getString("error")) >= 0) {
						if(Integer.parseInt(obj.getString("error")) == 1){
							//成功
							Intent i = new Intent(WithdrawActivity.this,WithdrawActivity2.class);
							i.putExtra("result",html);
							startActivity(i);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Adapts the card list to rows; getItemId returns the row position.
	 */
	class Myadapter extends BaseAdapter {
		private Context mContext;
		List<HuoYinHangKaResult> lists;

		public Myadapter(Context context, List<HuoYinHangKaResult> list) {
			this.mContext = context;
			this.lists = list;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			// Standard holder reuse: views are looked up once at inflation and later fetched from
			// the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listview_item_yinhangka, null);
				viewHolder.tv_username = convertView
						.findViewById(R.id.tv_username);
				viewHolder.iv_yinhang = convertView
						.findViewById(R.id.iv_yinhang);
				viewHolder.tv_kaihu_yinhang = convertView
						.findViewById(R.id.tv_kaihu_yinhang);
				viewHolder.tv_kaihu_yinhang_code = convertView
						.findViewById(R.id.tv_kaihu_yinhang_code);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			HuoYinHangKaResult mhuoyinhangkaresult = lists.get(position);
			
			if(mhuoyinhangkaresult != null){
				
				//用户银行卡卡号用******表示
				if(mhuoyinhangkaresult.getAccount() != null){
					// StringUtil.idCardReplaceWithStar masks the card number before it is shown in
					// parentheses.
					String account = StringUtil.idCardReplaceWithStar(mhuoyinhangkaresult.getAccount());
					viewHolder.tv_kaihu_yinhang_code.setText("("+ account +")");
				}
				
				if(mhuoyinhangkaresult.getAccountName() != null && !"".equals(mhuoyinhangkaresult.getAccountName())){
					
					  // Keeps the first character and replaces the rest with stars by length, for
					  // example "Lee" becomes "L**" and a four-character name becomes its first
					  // character plus "***"; other lengths set no text here.
					  StringBuffer name_buffer = new StringBuffer(mhuoyinhangkaresult.getAccountName());
					  // Taken before replace, because replace overwrites the whole buffer
					  // including the first character.
					  String substring_name = name_buffer.substring(0,1);//截取持卡人名的一位字符
					  LoggerUtil.e("TAG", "=====持卡人截取第一位字符====" + substring_name);
				      
				      if(name_buffer.length()==1){//只有一位时直接显示
				    	  viewHolder.tv_username.setText(mhuoyinhangkaresult.getAccountName());
				    	  
				      }else if(name_buffer.length()==2){//替换成*
				    	  // replace swaps all characters of name_buffer for the star string and
				    	  // returns that same buffer.
				    	  StringBuffer buffer = name_buffer.replace(0, name_buffer.length(), "*");
				    	  LoggerUtil.e("TAG", "=====持卡人替换成**了=====" + buffer.toString());
				    	  viewHolder.tv_username.setText(substring_name +buffer.toString());
				    	  
				      }else if(name_buffer.length()==3){//替换成**
				    	  StringBuffer buffer = name_buffer.replace(0, name_buffer.length(), "**");
				    	  LoggerUtil.e("TAG", "=====持卡人替换成**了=====" + buffer);
				    	  viewHolder.tv_username.setText(substring_name +buffer.toString());
				    	  
				      }else if(name_buffer.length()==4){//替换成***
				    	  StringBuffer buffer = name_buffer.replace(0, name_buffer.length(), "***");
				    	  LoggerUtil.e("TAG", "=====持卡人替换成***了=====" + buffer);
				    	  viewHolder.tv_username.setText(substring_name +buffer.toString());
				      }
				}
				
				if(mhuoyinhangkaresult.getBankName() != null){
					viewHolder.tv_kaihu_yinhang.setText(mhuoyinhangkaresult.getBankName());
					
					// Bank names must match these strings exactly; a name not listed here sets no
					// icon.
					if("工商银行".equals(mhuoyinhangkaresult.getBankName())){
						viewHolder.iv_yinhang.setBackgroundResource(R.drawable.icon_gongshang);
						
					}else if("华夏银行".equals(mhuoyinhangkaresult.getBankName())){
						viewHolder.iv_yinhang.setBackgroundResource(R.drawable.icon_huaxia);
						
					}else if("光大银行".equals(mhuoyinhangkaresult.getBankName())){
						viewHolder.iv_yinhang.setBackgroundResource(R.drawable.icon_guangda);
						
					}else if("建设银行".equals(mhuoyinhangkaresult.getBankName())){
						viewHolder.iv_yinhang.setBackgroundResource(R.drawable.icon_jianshe);
						
					}else if("农行".equals(mhuoyinhangkaresult.getBankName())){
						viewHolder.iv_yinhang.setBackgroundResource(R.drawable.icon_nongye);
						
					}else if("兴业银行".equals(mhuoyinhangkaresult.getBankName())){
						viewHolder.iv_yinhang.setBackgroundResource(R.drawable.icon_xingye);
						
					}else if("邮储银行".equals(mhuoyinhangkaresult.getBankName())){
						viewHolder.iv_yinhang.setBackgroundResource(R.drawable.icon_youzheng);
						
					}else if("招行".equals(mhuoyinhangkaresult.getBankName())){
						viewHolder.iv_yinhang.setBackgroundResource(R.drawable.icon_zhaoshang);
						
					}else if("中信银行".equals(mhuoyinhangkaresult.getBankName())){
						viewHolder.iv_yinhang.setBackgroundResource(R.drawable.icon_zhongxin);
					}
				}
				
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_username;//持卡人
			ImageView iv_yinhang;//银行标志
			TextView tv_kaihu_yinhang;//银行名称
			TextView tv_kaihu_yinhang_code;//银行卡号
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_withdraw_ok:
			
			// An empty amount is rejected before any parsing.
			if(ed_withdraw.getText().toString().trim() == null || "".equals(ed_withdraw.getText().toString().trim())){
				ToastUtil.show(WithdrawActivity.this, "提现金额不能为空");
				return;
			}
			LoggerUtil.e("TAG", "====balance===" + balance);
			// Checks and submission happen only after the balance reply has set this field.
			if(balance != null && !"".equals(balance)){
				// A lone "." is rejected here, because Double.parseDouble would throw on it below.
				if(".".equals(ed_withdraw.getText().toString().trim())){
					ToastUtil.show(WithdrawActivity.this, "提现金额不能小于100元");
					return;
				}
				
				// The balance check runs before the minimum check, so with balance "50.0" and
				// input "80" the user sees the over-balance message, not the minimum one.
				if(Double.parseDouble(ed_withdraw.getText().toString().trim()) > Double.parseDouble(balance)){
					
					ToastUtil.show(WithdrawActivity.this, "提现金额不能大于余额");
					return;
				}
				// With enough balance, "99.99" is rejected as below 100 while "100" passes on to
				// LoadData.
				if(Double.parseDouble(ed_withdraw.getText().toString().trim()) >= 0.00 && Double.parseDouble(ed_withdraw.getText().toString().trim()) < 100.00){
					
					ToastUtil.show(WithdrawActivity.this, "提现金额不能小于100元");
					return;
				}
				
				LoadData();//第一步提交提现接口数据
			}
			
			break;
			
		// The add-card button reloads the card list through the same request that onCreate uses.
		case R.id.btn_add_yinhangka:
			loadBankCards();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the cards only when a launch with REQUESTCODE returns RESULT_OK.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK ) {//返回后刷新银行卡信息
			loadBankCards();
		}
	}
}
