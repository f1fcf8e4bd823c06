/*
 * Shows the repayment schedule for one borrow id. onCreateView restores the context and borrowId,
 * inflates the layout and calls initData. initData sends one signed POST with OPT "15", type "1"
 * and the borrowId, while a custom dialog is shown. A reply with a positive error code reaches
 * mHandler as message 111, which sets a new adapter over the reply's list and closes the dialog.
 * Each row shows formatted principal and interest, the period, the date as year-month-day and a
 * status string.
 */
package com.renridor.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.renridor.app.LoginActivity;
import com.renridor.app.R;
import com.renridor.app.bean.PayRecordDetailResponse;
import com.renridor.app.bean.PayRecordDetailResult;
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
import java.util.List;
import java.util.Map;

public class FragmentPayRecordDetail1 extends FragmentBase {
	
	private Context mContext;
	/**
	 * Set by the two-argument constructor, or read from the arguments when the system recreates
	 * the fragment.
	 */
	private String borrowId;
    @ViewInject(R.id.lv_money_record)
    private ListView lv_money_record;
    private HttpUtils mHttpUtils;
    /**
     * Replaced by each reply's list; the fragment does no paging.
     */
    private List<PayRecordDetailResult> mList;
    
    
    /**
     * Used when the system recreates the fragment; onCreateView then reads borrowId from the
     * arguments that the two-argument constructor stored.
     */
    public FragmentPayRecordDetail1() {
    }

    /**
     * borrowId is sent as the "borrowId" request parameter and is also part of the signed map. It
     * is kept in the arguments too, for when the system makes the fragment again.
     */
    public FragmentPayRecordDetail1(Context context,String borrowId) {
    	mContext = context;
    	this.borrowId = borrowId;
    	Bundle arguments = new Bundle();
    	arguments.putString("borrowId", borrowId);
    	setArguments(arguments);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Made again by the system through the no-argument constructor: its activity and arguments.
		if (mContext == null) {
			mContext = getActivity();
			borrowId = getArguments().getString("borrowId");
		}
		// Inflated with no parent, so the container is not used.
		View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_pay_record_huikuan_plan, null);
		mHttpUtils = new HttpUtils();
        // Fills lv_money_record from this view before the handler can set its adapter.
        ViewUtils.inject(FragmentPayRecordDetail1.this, view);
        initData();
		return view;
	}
    
    /**
     * Handler created with the fragment; onSuccess posts message 111 here so the list is updated
     * in one place.
     */
    private Handler mHandler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		if (msg.what==111) {
    		    PayRecordDetailResponse mPayRecordDetailResponse = (PayRecordDetailResponse) msg.obj;
    		    mList = mPayRecordDetailResponse.getList();
    		    // A new adapter is set for every reply, so the screen always shows exactly the
    		    // latest list.
    		    lv_money_record.setAdapter(new Myadapter(getActivity(),mList));
    		    dismissCustomDialog();
			}
    	};
	};

	/**
	 * The user id comes from user_info; the borrowId is logged before the request is sent.
	 */
	private void initData() {
		String userId = PreferenceUtil.readString(getActivity().getApplicationContext(), "user_info", "userId");
		String cuTime = DateUtil.dateToString(new Date());
		LoggerUtil.e("TAG", "======当前页面====" + borrowId);
		// "1" fills the parameter named type, so the request carries type "1".
		LoadData(cuTime, "15", userId, "1",borrowId);
	}

	private void LoadData(String cuTime, String OPT, String userId, String type,String borrowId) {
		// The dialog is shown first. It is closed in the handler, on any other reply, in onFailure
		// and in the no-network branch.
		showCustomDialog("");
		// The signed map is built before the network check, so the key is computed even when
		// nothing is sent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t",cuTime);
		map.put("OPT", OPT);
		map.put("id", userId);
		map.put("type", type);
		map.put("borrowId", borrowId);
	    // The key covers the five values in the map; the body sends those same five values plus
	    // the key as "_s", so the two must stay identical.
	    String key = GetKeyUtils.getKey(map);
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("_t",cuTime);
			params.addBodyParameter("OPT", OPT);
			params.addBodyParameter("id", userId);
			params.addBodyParameter("type", type);
			params.addBodyParameter("borrowId", borrowId);
			params.addBodyParameter("_s", key);
			LoggerUtil.e("TAG", "=====_t====" + cuTime);
			LoggerUtil.e("TAG", "=====OPT====" + OPT);
			LoggerUtil.e("TAG", "=====id====" + userId);
			LoggerUtil.e("TAG", "=====borrowId====" + borrowId);
			LoggerUtil.e("TAG", "=====type====" + type);
			mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String message) {
					// A reply for a screen that was left is dropped.
					if (!isAdded()) {
						return;
					}
					dismissCustomDialog();
					ToastUtil.show(getActivity(), "服务器连接失败");
				}
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					// Same check as in onFailure: a late reply neither touches the dialog nor
					// starts LoginActivity.
					if (!isAdded()) {
						return;
					}
					LoggerUtil.e("TAG", "====请求投资记录详情成功返回数据====" + info.result);
					if (info.result != null) {
						Gson gson = new Gson();
						// A local of the same name as the response type; the reply reaches the
						// handler only through the message object.
						PayRecordDetailResponse mPayRecordDetailResponse = gson.fromJson(info.result, PayRecordDetailResponse.class);
						if (mPayRecordDetailResponse != null) {
							// Positive values are passed to the handler. "-100" closes the dialog,
							// clears user_info and opens login, but does not finish the activity.
							// Zero and other negative values close the dialog and show the msg.
							int error = Integer.parseInt(mPayRecordDetailResponse.getError());
							if (error > 0) {
								Message msg= Message.obtain();
								msg.what = 111;
								msg.obj = mPayRecordDetailResponse;
								mHandler.sendMessage(msg);
							} else if ("-100".equals(mPayRecordDetailResponse.getError())) {
								LoggerUtil.e("TAG", "=====登录失效===");
								dismissCustomDialog();
								PreferenceUtil.clean(getActivity(), "user_info");
								startActivity(new Intent(getActivity(), LoginActivity.class));
							} else {
								dismissCustomDialog();
								ToastUtil.show(getActivity(), mPayRecordDetailResponse.getMsg());
							}
						}
					}
				}
			});
		}else {
			dismissCustomDialog();
			ToastUtil.show(getActivity(), "当前网络不可用，请检查网络");
		}
	}
    
    /**
     * Adapter over one reply's list; it is replaced rather than updated.
     */
    class Myadapter extends BaseAdapter{
    	private List<PayRecordDetailResult> mlists;
		private Context mContext;
		public Myadapter(Context mContext, List<PayRecordDetailResult> data) {
			this.mContext = mContext;
			this.mlists = data;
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

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.fragment_pay_record_detail1, null);
				holder.tv_pay_record_benjin = view.findViewById(R.id.tv_pay_record_benjin);
				holder.tv_pay_record_lixi = view.findViewById(R.id.tv_pay_record_lixi);
				holder.tv_pay_record_qici = view.findViewById(R.id.tv_pay_record_qici);
				holder.tv_pay_record_time = view.findViewById(R.id.tv_pay_record_time);
				holder.tv_pay_record_huikuan = view.findViewById(R.id.tv_pay_record_huikuan);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Strings are parsed as doubles. A value of 1 or more is formatted, so "1234.5"
			// becomes "1,234.50". A smaller value is shown as received, so "0.75" becomes "0.75元"
			// and avoids the ".75" that the pattern would give.
			DecimalFormat df = new DecimalFormat("###,###.00");
			if (Double.parseDouble(mlists.get(position).getReceive_corpus()) >= 1) {
				holder.tv_pay_record_benjin.setText(df.format(Double.parseDouble(mlists.get(position).getReceive_corpus())) + "元");
			}else {
				holder.tv_pay_record_benjin.setText(mlists.get(position).getReceive_corpus() + "元");
			}
			if (Double.parseDouble(mlists.get(position).getReceive_interest()) >= 1) {
				holder.tv_pay_record_lixi.setText(df.format(Double.parseDouble(mlists.get(position).getReceive_interest())) + "元");
			}else {
				holder.tv_pay_record_lixi.setText(mlists.get(position).getReceive_interest() + "元");
			}
			holder.tv_pay_record_qici.setText(mlists.get(position).getReceive_periods());
			String receive_time = mlists.get(position).getReceive_time();
			// The receive time string is parsed separately for the year, the month and the day.
			int year = DateUtil.getYear(DateUtil.strToDate(receive_time));
			int month = DateUtil.getMonth(DateUtil.strToDate(receive_time));
			int day = DateUtil.getDay(DateUtil.strToDate(receive_time));
			LoggerUtil.e("TAG", "=====year===" + year);
			LoggerUtil.e("TAG", "=====month===" + month);
			LoggerUtil.e("TAG", "=====day===" + day);
			// No zero padding: month 3 and day 7 give "year-3-7".
			holder.tv_pay_record_time.setText(year + "-" + month + "-" + day);
			// The status is shown as the server sends it.
			holder.tv_pay_record_huikuan.setText(mlists.get(position).getReceive_status());
			return view;
		}
		/**
		 * Keeps a row's five TextViews so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			private TextView tv_pay_record_benjin;
			private TextView tv_pay_record_lixi;
			private TextView tv_pay_record_qici;
			private TextView tv_pay_record_time;
			private TextView tv_pay_record_huikuan;
		}
    }    
}
