/*
 * Base fragment giving subclasses a loading-dialog helper and two gates that return true only when
 * the user may go on. checkRegister opens LoginActivity when no userId is stored. checkHuiFu reads
 * account fields from the "user_info" preferences and shows a LogoutDialog when they are not in
 * order. If the account number is missing, confirming that dialog sends request OPT 201. A success
 * reply reaches mHandler as message 111, and mHandler opens WithdrawActivity2 with the reply's
 * responseBody only when error is exactly 1.
 */
package com.renridor.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renridor.app.LoginActivity;
import com.renridor.app.WithdrawActivity2;
import com.renridor.app.customview.LogoutDialog;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.DialogUtils;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBase extends Fragment{
	/**
	 * Replaced on each showCustomDialog call, so dismissCustomDialog closes only the dialog from
	 * the latest call.
	 */
	public Dialog mLoading;
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The base Fragment's onCreateView returns null, so subclasses supply their own layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	/**
	 * 显示加载对话框
	 */
	protected void showCustomDialog(String txt) {
         mLoading = DialogUtils.createLoadingDialog(getActivity(), txt);
        mLoading.show(); 
	}

	/**
	 * 关闭加载对话框
	 */
	protected void dismissCustomDialog() {
		// Guards a dismiss made before any dialog was shown.
		if (mLoading != null){
			mLoading.dismiss();
		}
	}

	// 跳到登陸页面
	protected boolean checkRegister() {
		String userId = PreferenceUtil.readString(
				getActivity(), "user_info", "userId");
		// "".equals(userId) is false for null, so the null test after it still catches a missing
		// value. Either case sends the user to login and returns false.
		if ("".equals(userId) || userId == null) {
			startActivity(new Intent(getActivity(),LoginActivity.class));
			return false;
		} else {
			return true;
		}
	}
	// 检查是否有汇付ID
	protected boolean checkHuiFu() {
		Log.e("TAG", "======开户成功返回的ipsAcctNo标识======"+PreferenceUtil.readString(
				getActivity(), "user_info", "ipsAcctNo"));
		Log.e("TAG", "======开户成功返回的ipsAcctName标识======"+PreferenceUtil.readString(
				getActivity(), "user_info", "ipsAcctName"));
		// Passes only when ipsAcctNo is non-empty, equals ipsAcctName, and auditStat is "S". A
		// null ipsAcctNo stops at the == null test, before .equals is called on it. For example,
		// "A1"/"A1"/"S" returns true, while "A1"/"A1"/"P" takes the second dialog.
		if ("".equals((PreferenceUtil.readString(
				getActivity(), "user_info", "ipsAcctNo"))) || PreferenceUtil.readString(
				getActivity(), "user_info", "ipsAcctNo") == null || (!(PreferenceUtil.readString(
				getActivity(), "user_info", "ipsAcctNo")).equals(PreferenceUtil.readString(
				getActivity(), "user_info", "ipsAcctName")))||(!"S".equals(PreferenceUtil.readString(
				getActivity(), "user_info", "auditStat")))) {
			// A missing or empty account number offers to open one, and confirming calls LoadData.
			// Any other failure only shows a message that both buttons dismiss.
			if(PreferenceUtil.readString(
					getActivity(), "user_info", "ipsAcctNo")==null||"".equals(PreferenceUtil.readString(
					getActivity(), "user_info", "ipsAcctNo"))){
				final LogoutDialog mDialog = new LogoutDialog(getActivity(), "是否开通银行存管账户?");
				mDialog.show();
				mDialog.setClicklistener(new LogoutDialog.ClickListenerInterface() {

					@Override
					public void doConfirm() {

						LoadData();
						mDialog.dismiss();
					}

					@Override
					public void doCancel() {
						mDialog.dismiss();
					}
				});

			}else{
				final LogoutDialog mDialog = new LogoutDialog(getActivity(), "请到电脑端进行银行存管开户!");
				mDialog.show();
				mDialog.setClicklistener(new LogoutDialog.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						mDialog.dismiss();
					}

					@Override
					public void doCancel() {
						mDialog.dismiss();
					}
				});
			}

			// Both dialog branches return false at once; the dialog and any request run after the
			// caller has moved on.
			return false;
		} else {
			return true;
		}
	}



	/**
	 * One HttpUtils instance is reused for every LoadData request from this fragment.
	 */
	private HttpUtils mHttpUtils = new HttpUtils();
	private void LoadData() {
		// Same signing scheme as other requests: _s comes from the map, so its four entries must
		// equal the body parameters.
		String nowtim = DateUtil.dateToString(new Date());
		String mobile = PreferenceUtil.readString(getActivity(), "user_info",
				"hasMobile");
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", nowtim);
		map.put("OPT", "201");
		map.put("mobile", mobile);
		map.put("client", "2");

		String key = GetKeyUtils.getKey(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", nowtim);
		params.addBodyParameter("OPT", "201");
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("client", "2");
		params.addBodyParameter("_s", key);
		LoggerUtil.e("TAG", "===请求的参数_t===" +nowtim);
		LoggerUtil.e("TAG", "===请求的参数OPT===" +"201");
		LoggerUtil.e("TAG", "===请求的参数_s===" +key);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.show(getActivity(), "服务器连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						LoggerUtil.e("TAG", "===注册汇付账户成功返回数据====="+result.result);
						String msg=result.result;
						// Only a reply with error >= 0 is passed on, as message 111 holding the
						// raw text. A negative error or unreadable JSON shows nothing.
						if(msg!=null){
						try {
							JSONObject jo=new JSONObject(result.result);
							if(Integer.parseInt(jo.getString("error"))>=0){
								Message message = Message.obtain();
								message.what = 111;
								message.obj = msg;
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
			// The text is parsed again here. responseBody is read first, so a reply without it
			// throws, is caught, and opens nothing.
			if (msg.what == 111) {
				String result=(String)msg.obj;
				JSONObject jo;
				try {
					jo = new JSONObject(result);
					String body=jo.getString("responseBody");
					if(Integer.parseInt(jo.getString("error"))>=0){
						// Among non-negative codes only 1 opens WithdrawActivity2; 0 or anything
						// above 1 does nothing.
						if(Integer.parseInt(jo.getString("error"))==1){
							Intent intent = new Intent(getActivity(), WithdrawActivity2.class);
							intent.putExtra("result", body);
							intent.putExtra("title", "5");
							startActivity(intent);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	};
}
