/*
 * A two-step recharge screen. On creation it posts a request with OPT 207 whose reply, via handler
 * case 222, stores a uuid in a field. The user then enters an amount and taps one of two buttons,
 * which set rechargeCate to "1" or "2" and post OPT 199 with amount, rechargeCate and that uuid.
 * Handler case 111 opens WithdrawActivity2 with the reply's html when error is 1. A RESULT_OK from
 * that screen repeats the first request, so uuid and rechargeCate are shared state that must be
 * set in this order before each second-step call.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.renridor.app.bean.ChongPayWithDrawResponse;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChongPayActivity extends BaseActivity implements android.view.View.OnClickListener{
	@ViewInject(R.id.btn_withdraw_ok)
	private Button btn_withdraw_ok;// 确认充值
	
	@ViewInject(R.id.btn_transfer_pay)
	private Button btn_transfer_pay;
	
	@ViewInject(R.id.btn_add_yinhangka)
	private Button btn_add_yinhangka;
	@ViewInject(R.id.ed_withdraw)
	private EditText ed_withdraw;// 充值金额
	
	@ViewInject(R.id.rl_close)
	private RelativeLayout rl_close;// 关闭
	@ViewInject(R.id.ll_close)
	private LinearLayout ll_close;
	@ViewInject(R.id.iv_close)
	private ImageView iv_close;
	
	
	
	/**
	 * Only handler case 111 assigns this field, replacing it with the whole second-step reply
	 * parsed as string pairs; initData and LoadData each build a local map of the same name
	 * instead.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private HttpUtils mHttpUtils;
	    String borrowId;
	    /**
	     * Set by onClick to "1" or "2" just before LoadData runs, so it always holds the category
	     * of the latest tapped button.
	     */
	    private String rechargeCate;
	    /**
	     * Null until the first OPT 207 reply reaches handler case 222. A second-step request sent
	     * before then carries a null uuid.
	     */
	    private String uuid;
		@ViewInject(R.id.share_ly)//右侧问号布局
	    private LinearLayout share_ly;

	    @ViewInject(R.id.two_img)//右侧问号图片
	    private ImageView two_img;
	    private TextView tv_head_title;// 标题
		private LinearLayout ll_head_back;// 返回
		private ImageView iv_head_back;
		
		/**
		 * Request code for WithdrawActivity2; onActivityResult matches on it to decide whether to
		 * refresh the uuid.
		 */
		public static final int REQUESTCODE= 111;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chong_pay);
		// Injection fills every @ViewInject field, so it must run before initTitle and the
		// listener setup below dereference share_ly, two_img and the buttons.
		ViewUtils.inject(this);
		borrowId=this.getIntent().getStringExtra("borrowId");

		mHttpUtils = new HttpUtils();
		
		initTitle();
		// Starts the first step at once, so a uuid is normally being fetched while the user types
		// the amount.
		initData();
		btn_withdraw_ok.setOnClickListener(this);

		btn_transfer_pay.setOnClickListener(this);
		btn_add_yinhangka.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent =new Intent(ChongPayActivity.this,RegisterHuiFuPayActivity.class);
				ChongPayActivity.this.startActivity(intent);
			}
			
		});
		// The close icon and its container share one handler case that hides rl_close.
		iv_close.setOnClickListener(this);
		ll_close.setOnClickListener(this);
	}
	
	 // 第一步 请求充值申请接口
		private void initData() {
			// The dialog shown here is closed on every network-failure and error path. On success
			// it is closed in handler case 222 rather than in this callback.
			showCustomDialog("");
			String userId = PreferenceUtil.readString(ChongPayActivity.this,
					"user_info", "userId");
			String _t = DateUtil.dateToString(new Date());
			String OPT = "207";

			Map<String, String> map = new HashMap<String, String>();
			map.put("_t", _t);
			map.put("OPT", OPT);
			map.put("id", userId);
			// The signature is computed from exactly the three pairs put in the map, so any body
			// parameter added below must also be added to the map for _s to cover it.
			String _s = GetKeyUtils.getKey(map);
			if (NetworkUtil.isNetworkAvailable(ChongPayActivity.this)) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("_t", _t);
				params.addBodyParameter("OPT", OPT);
				params.addBodyParameter("id", userId);
				params.addBodyParameter("_s", _s);// _s 是加密签名
				
				LoggerUtil.e("TAG", "===请求的参数_t===" + _t);
				LoggerUtil.e("TAG", "===请求的参数OPT===" + OPT);
				LoggerUtil.e("TAG", "===请求的参数id===" + userId);
				LoggerUtil.e("TAG", "===请求的参数_s===" + _s);
				// The callback runs on the main thread, so the dialog and toast calls inside it
				// touch the UI directly.
				mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST,
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(
									HttpException arg0,
									String arg1) {
								dismissCustomDialog();
								ToastUtil
										.show(ChongPayActivity.this, "服务器连接失败");
							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								// 服务器返回获取的数据
								LoggerUtil.e("TAG", "===请求充值申请接口成功返回数据====="
										+ result.result);
								if (result.result != null) {
									Gson gson = new Gson();
									// The reply is mapped onto ChongPayWithDrawResponse, whose
									// error string is then parsed as an int and whose uuid is read
									// in handler case 222.
									ChongPayWithDrawResponse response = gson.fromJson(
											result.result,
											ChongPayWithDrawResponse.class);
									if (response != null) {
										// A non-negative error passes the response to the handler,
										// which stores the uuid and closes the dialog. An error of
										// -100 opens login and closes this screen; any other closes
										// the dialog with the failure text.
										if (Integer.parseInt(response.getError()) >= 0) {
											Message msg = Message.obtain();
											msg.what = 222;
											msg.obj = response;
											mHandler.sendMessage(msg);
										} else if (Integer.parseInt(response.getError()) == -100) {
											dismissCustomDialog();
											startActivity(new Intent(
													ChongPayActivity.this,
													LoginActivity.class));
											finish();
										} else {
											dismissCustomDialog();
											ToastUtil.show(ChongPayActivity.this, "服务器连接失败");
										}
									}
								}
							}
						});
			} else {
				dismissCustomDialog();
				// 没有网络的时候，在这里做相应的操作
				ToastUtil.show(ChongPayActivity.this, "当前网络不可用，请检查网络");
			}
		}
		private void initTitle() {
			tv_head_title = findViewById(R.id.tv_head_title);
			tv_head_title.setText("我要充值");// 设置标题栏名称
			
			ll_head_back = findViewById(R.id.ll_head_back);// 返回

			ll_head_back.setVisibility(View.VISIBLE);// 显示返回按钮
			
			iv_head_back = findViewById(R.id.iv_head_back);// 返回
			iv_head_back.setBackgroundResource(R.drawable.icon_back_black);// 默认图片

			ll_head_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			share_ly.setVisibility(View.VISIBLE);
			two_img.setBackgroundResource(R.drawable.invite_friend_question);
			share_ly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ChongPayActivity.this, RedPacketRuleActivity.class);
					intent.putExtra("intent","5");
					startActivity(intent);
				}
			});
		}
		
		// 第二步 请求充值接口
					private void LoadData() {
						// Second step. The amount is sent as the raw trimmed text, with no numeric
						// parsing, together with the rechargeCate chosen by the button and the
						// uuid from the first step.
						showCustomDialog("");
						String userId = PreferenceUtil.readString(ChongPayActivity.this,
								"user_info", "userId");
						String amount =ed_withdraw.getText().toString().trim();// 充值金额
						String _t = DateUtil.dateToString(new Date());
						String OPT = "199";
						Map<String, String> map = new HashMap<String, String>();
						map.put("_t", _t);
						map.put("OPT", OPT);
						map.put("id", userId);
						map.put("amount", amount);
						map.put("rechargeCate", rechargeCate);
						map.put("uuid",uuid);
						// The signature covers all six pairs in the map; the body below sends
						// those same six plus _s, and the two sets must stay identical.
						String _s = GetKeyUtils.getKey(map);
						if (NetworkUtil.isNetworkAvailable(ChongPayActivity.this)) {
							RequestParams params = new RequestParams();
							params.addBodyParameter("_t", _t);
							params.addBodyParameter("OPT", OPT);
							params.addBodyParameter("id", userId);
							params.addBodyParameter("_s", _s);// _s 是加密签名
							params.addBodyParameter("amount", amount);
							params.addBodyParameter("rechargeCate",rechargeCate);
							params.addBodyParameter("uuid", uuid);

							LoggerUtil.e("TAG", "===请求的参数_t===" + _t);
							LoggerUtil.e("TAG", "===请求的参数OPT===" + OPT);
							LoggerUtil.e("TAG", "===请求的参数id===" + userId);
							LoggerUtil.e("TAG", "===请求的参数_s===" + _s);
							LoggerUtil.e("TAG", "===请求的参数amount===" + amount);
							LoggerUtil.e("TAG", "===请求的参数rechargeCate===" + rechargeCate);
							LoggerUtil.e("TAG", "===请求的参数uuid===" + uuid);
							mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST,
									params, new RequestCallBack<String>() {

										@Override
										public void onFailure(
												HttpException arg0,
												String arg1) {
											dismissCustomDialog();
											ToastUtil
													.show(ChongPayActivity.this, "服务器连接失败");
										}

										@Override
										public void onSuccess(ResponseInfo<String> result) {
											// 服务器返回获取的数据
											LoggerUtil.e("TAG", "===第一步请求充值接口服务器成功返回数据====="
													+ result.result);
											if (result.result != null) {
												try {
													// A reply that is not valid JSON, or lacks error,
													// throws JSONException. That is caught below and
													// only printed.
													JSONObject jsonobj= new JSONObject(result.result);//转换为json
														// A non-negative error passes the raw JSON string to
														// handler case 111, which closes the dialog. An
														// error of -100 clears the stored user_info and
														// forces a new login; any other closes the dialog
														// with the reply's msg.
														if (Integer.parseInt(jsonobj
																.getString("error")) >= 0) {
															Message msg = Message.obtain();
															msg.what = 111;
															msg.obj = result.result;
															mHandler.sendMessage(msg);
														} else if (Integer.parseInt(jsonobj
																.getString("error")) == -100) {
															dismissCustomDialog();
															LoggerUtil.e("TAG", "===登录失效===");
															PreferenceUtil.clean(
																	ChongPayActivity.this,
																	"user_info");
															startActivity(new Intent(
																	ChongPayActivity.this,
																	LoginActivity.class));
															finish();
														} else {
															dismissCustomDialog();
															ToastUtil.show(ChongPayActivity.this, jsonobj.optString("msg"));
														}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
									});
						} else {
							dismissCustomDialog();
							// 没有网络的时候，在这里做相应的操作
							ToastUtil.show(ChongPayActivity.this, "当前网络不可用，请检查网络");
						}
					}
					@Override
					public void onClick(View v) {
						// Both recharge buttons run the same validation and differ only in the
						// rechargeCate they set.
						switch (v.getId()) {
						case R.id.ll_close:
							rl_close.setVisibility(View.GONE);// 关闭
							break;	
							
						case R.id.iv_close:
							rl_close.setVisibility(View.GONE);// 关闭
							break;
							
						case R.id.btn_withdraw_ok:// 确认充值
							LoggerUtil.e("TAG", "====充值金额=="
									+ ed_withdraw.getText().toString().trim());
							// Only empty text, the exact string "0" or a lone "." is rejected. For
							// example "0.5" or "00" passes on to LoadData unchanged.
							if (ed_withdraw.getText().toString().trim() == null
									|| "".equals(ed_withdraw.getText().toString()
											.trim())) {
								ToastUtil.show(ChongPayActivity.this, "充值金额不能为空");
								return;
							} else if ("0".equals(ed_withdraw.getText().toString()
									.trim()) || ".".equals(ed_withdraw.getText().toString().trim())) {
								ToastUtil.show(ChongPayActivity.this, "充值金额不能小于1元");
								return;
							} else {
								// Category "1" belongs to btn_withdraw_ok.
								rechargeCate = "1";// 支付方式
									LoadData();
							}
							break;
						case R.id.btn_transfer_pay:// 确认充值
							LoggerUtil.e("TAG", "====充值金额=="
									+ ed_withdraw.getText().toString().trim());
							if (ed_withdraw.getText().toString().trim() == null
									|| "".equals(ed_withdraw.getText().toString()
											.trim())) {
								ToastUtil.show(ChongPayActivity.this, "充值金额不能为空");
								return;
							} else if ("0".equals(ed_withdraw.getText().toString()
									.trim()) || ".".equals(ed_withdraw.getText().toString().trim())) {
								ToastUtil.show(ChongPayActivity.this, "充值金额不能小于1元");
								return;
							} else {
								// Category "2" belongs to btn_transfer_pay.
								rechargeCate = "2";// 支付方式
									LoadData();
							}
							break;
						}

					}

					/**
					 * Created as a field on the main thread, so it handles messages on the main
					 * looper. Both network callbacks hand their results to it through the what
					 * codes 111 and 222.
					 */
					private Handler mHandler = new Handler() {
						@Override
						public void handleMessage(android.os.Message msg) {

							switch (msg.what) {
							// The dialog is closed first, so every non-negative second-step reply
							// ends with it dismissed, even when nothing is opened.
							case 111:
								dismissCustomDialog();
								// 获取充值的数据
								Gson gson = new Gson();
								String result = (String) msg.obj;
								map = gson.fromJson(result,new TypeToken<HashMap<String, String>>() {}.getType());
								try {	
									JSONObject jsonobj= new JSONObject(result);//转换为json
								// If the reply has no html key, getString throws here and the
								// catch below skips the navigation.
								String html=	jsonobj.getString("html");
								
										if (Integer.parseInt(jsonobj.getString("error")) >= 0) {
											// Of the non-negative error codes, only 1 opens the
											// result screen; for example an error of 0 just leaves
											// this screen with the dialog closed.
											if(Integer.parseInt(jsonobj.getString("error")) == 1){
										if (result != null) {
												Intent intent =new Intent(ChongPayActivity.this,WithdrawActivity2.class);
												intent.putExtra("result",html);
												intent.putExtra("title", "1");
												startActivityForResult(intent, REQUESTCODE);
										}
											}
										}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								break;

							// Only the first-step reply arrives here, and the uuid it carries
							// replaces any earlier one.
							case 222:// 获取第一步充值申请中的返回信息（服务端重新返回String uuid）
								ChongPayWithDrawResponse response = (ChongPayWithDrawResponse) msg.obj;
								uuid=response.getUuid();
								//充值申请成功后，把值传给第二部充值，需要uuid和传值类型
								dismissCustomDialog();
								break;
							}
						};
					};
					@Override
					protected void onActivityResult(int requestCode, int resultCode,Intent data) {
						super.onActivityResult(requestCode, resultCode, data);
				           // Only a RESULT_OK from the screen opened with REQUESTCODE triggers
				           // initData again, so the next recharge is sent with a newly fetched
				           // uuid.
				           if (requestCode == REQUESTCODE) {
				                if(resultCode == RESULT_OK){
				                	// 重新刷新数据
				                	initData();
				                }
				            }
					}	
}
