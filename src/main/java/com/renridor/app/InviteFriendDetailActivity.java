/*
 * Shows a paged list of invited friends, each with a name and an effective date, in a list that
 * supports pull-down refresh and load-more. LoadData sends a signed POST for one page, and a
 * successful reply is passed to mHandler. The handler appends that page to mList, advances
 * currPage and refreshes the single adapter built over mList. Pull-down clears mList and reloads
 * from page 1. Load-more asks for the page in currPage only while the last response's total count
 * is larger than the number of rows held, so currPage, mList and mDetailResponse are shared by the
 * handler, both pull callbacks and the request code.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.commonpulltorefresh.PtrClassicFrameLayout;
import com.chanven.commonpulltorefresh.PtrDefaultHandler;
import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renridor.app.bean.InviteFriendDetailResponse;
import com.renridor.app.bean.InviteFriendDetailResult;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteFriendDetailActivity extends BaseActivity {
	private ListView lv_user_shouru_zhichu;

	private TextView tv_head_title;
	private LinearLayout ll_head_back;
	private ImageView iv_head_back;

	/**
	 * Holds every row loaded since the last refresh; the adapter reads this same list object, so
	 * it is cleared and appended to, never replaced.
	 */
	private List<InviteFriendDetailResult> mList = new ArrayList<InviteFriendDetailResult>();
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	/**
	 * The next page to request. It starts at 1, goes up by one after each page arrives and is set
	 * back to 1 on pull-down; after pages 1 and 2 arrive it is 3.
	 */
	private int currPage = 1;
	private HttpUtils mHttpUtils;
	/**
	 * Built as a field of the activity, so messages sent from the network callback are handled on
	 * the main thread, where the list can be changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 111) {
				// Advanced only when a page really arrives, so a failed request leaves the next
				// load-more asking for the same page again.
				currPage++;
				// Kept so the load-more handler can compare the server's total count with
				// mList.size().
				mDetailResponse = (InviteFriendDetailResponse) msg.obj;
				List<InviteFriendDetailResult> list = mDetailResponse
						.getInviteRecordList();
				mList.addAll(list);
				// The adapter wraps mList itself, so it is made once and told of each page
				// appended to the same growing list.
				if (myadapter == null) {
					myadapter = new Myadapter(
							InviteFriendDetailActivity.this, mList);
					lv_user_shouru_zhichu.setAdapter(myadapter);
				}
				// Load-more is switched on only once at least one row is held, so an empty first
				// page leaves it off.
				if (mList != null && mList.size() > 0) {
					ptrClassicFrameLayout.setLoadMoreEnable(true);
				} else {
					ptrClassicFrameLayout.setLoadMoreEnable(false);
				}
				myadapter.notifyDataSetChanged();
				// Closes the dialog that LoadData opened for this request.
				dismissCustomDialog();
				return;
			}
		};
	};

	private Myadapter myadapter;

	class Myadapter extends BaseAdapter {
		private Context mContext;
		private List<InviteFriendDetailResult> lists;

		public Myadapter(Context mContext, List<InviteFriendDetailResult> list) {
			this.mContext = mContext;
			lists = list;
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
			ViewHodler holder = null;
			// The holder keeps the row's two text views on the reused row view, so findViewById
			// runs only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHodler();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ll_property_invite_friend_mingxi_item, null);
				holder.tv_invite_friend_mingxi_username = convertView
						.findViewById(R.id.tv_invite_friend_mingxi_username);
				holder.tv_invite_friend_mingxi_zhichu = convertView
						.findViewById(R.id.tv_invite_friend_mingxi_zhichu);

				convertView.setTag(holder);
			} else {
				holder = (ViewHodler) convertView.getTag();
			}
			holder.tv_invite_friend_mingxi_username.setText(lists.get(position)
					.getName());
			String str = lists.get(position).getEffective_time();
			Date date = DateUtil.strToDate(str);
			int year = DateUtil.getYear(date);
			int month = DateUtil.getMonth(date);
			int day = DateUtil.getDay(date);

			// The parts are joined as plain ints, so single-digit values are not zero padded.
			holder.tv_invite_friend_mingxi_zhichu.setText(year + "-" + month
					+ "-" + day);
			return convertView;
		}

	}

	private static class ViewHodler {
		private TextView tv_invite_friend_mingxi_username;
		private TextView tv_invite_friend_mingxi_zhichu;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_property_invite_friend_mingxi);
		mHttpUtils = new HttpUtils();
		initTitle();
		// Requests the first page here; its rows reach the list only later, through the network
		// callback and mHandler.
		LoadData(currPage);
		lv_user_shouru_zhichu = findViewById(R.id.lv_user_shouru_zhichu);
		ptrClassicFrameLayout = findViewById(R.id.pf_invest_going);
		// 设置刷新效果
		setRefreshLoading();
	}

	/**
	 * 设置刷新效果
	 */
	private void setRefreshLoading() {
		// Sets how far the list must be pulled before a refresh is triggered.
		ptrClassicFrameLayout.setResistance(2.7f);
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Ends the refresh animation, then empties the rows and notifies the
						// adapter so old rows are gone before page 1 is fetched again.
						ptrClassicFrameLayout.refreshComplete();
						mList.clear();
						if (myadapter != null) {
							myadapter.notifyDataSetChanged();
						}
						currPage = 1;
						LoadData(currPage);
					}
				}, 100);
			}

		});
		ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {

			@Override
			public void loadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {

						// For example, with a total of 25 and 20 rows held, the page in currPage
						// is requested; with 25 rows held, no more pages are reported.
						if (mDetailResponse.getTotleNum() > mList.size()) {
							LoadData(currPage);
							// Reports that more may follow right after the request is sent, before
							// that page has arrived.
							ptrClassicFrameLayout.loadMoreComplete(true);
						} else {
							ptrClassicFrameLayout.loadMoreComplete(false);
						}
					}
				}, 100);
			}

		});
	}

	private InviteFriendDetailResponse mDetailResponse;

	private void initTitle() {
		tv_head_title = findViewById(R.id.tv_head_title);
		tv_head_title.setText("邀友明细");
		ll_head_back = findViewById(R.id.ll_head_back);
		ll_head_back.setVisibility(View.VISIBLE);
		iv_head_back = findViewById(R.id.iv_head_back);
		iv_head_back.setBackgroundResource(R.drawable.icon_back_black);
		ll_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The parameter hides the field of the same name. The same four fields go into the map that
	 * GetKeyUtils.getKey signs and into the body, with the result sent as _s, so the two sets must
	 * stay the same. OPT 184 selects this listing.
	 */
	private void LoadData(int currPage) {
		showCustomDialog("");
		String userId = PreferenceUtil.readString(this, "user_info", "userId");
		String _t = DateUtil.dateToString(new Date());
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", "184");
		map.put("id", userId);
		map.put("currPage", currPage + "");
		String key = GetKeyUtils.getKey(map);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("_t", _t);
		requestParams.addBodyParameter("OPT", "184");
		requestParams.addBodyParameter("id", userId);
		requestParams.addBodyParameter("currPage", currPage + "");
		requestParams.addBodyParameter("_s", key);
		LoggerUtil.e("TAG", "===请求的参数_t===" + _t);
		LoggerUtil.e("TAG", "===请求的参数OPT===" + "184");
		LoggerUtil.e("TAG", "===请求的参数id===" + userId);
		LoggerUtil.e("TAG", "===请求的参数_s===" + key);
		LoggerUtil.e("TAG", "====没请求一次网络当前页面currPage的值是多少===="
				+ currPage);
		// With no network, the dialog is closed and a toast is shown without sending anything, so
		// currPage and mList stay as they were.
		if (NetworkUtil.isNetworkAvailable(this)) {
			mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// On a failed request only the dialog and a toast are handled, so the
							// data is left as it was and a retry asks for the same page.
							dismissCustomDialog();
							ToastUtil
									.show(InviteFriendDetailActivity.this,
											"=====服务器连接失败====");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							LoggerUtil.e("TAG", "====请求邀请好友明细成功返回Json===="
									+ result);
							if (result != null) {
								Gson gson = new Gson();
								InviteFriendDetailResponse response = gson
										.fromJson(result,
												InviteFriendDetailResponse.class);
								if (response != null) {

									// A positive code is success and goes to the handler. -1 shows
									// the server message, and -100 opens login and closes this
									// screen. Other codes show the server message too.
									if (Integer.parseInt(response.getError()) > 0) {
										Message msg = Message.obtain();
										msg.what = 111;
										msg.obj = response;
										mHandler.sendMessage(msg);
									} else if (Integer.parseInt(response
											.getError()) == -1) {
										dismissCustomDialog();
										ToastUtil.show(
												InviteFriendDetailActivity.this,
												response.getMsg());
									} else if (Integer.parseInt(response
											.getError()) == -100) {
										dismissCustomDialog();
										startActivity(new Intent(
												InviteFriendDetailActivity.this,
												LoginActivity.class));
										finish();
									} else {
										dismissCustomDialog();
										ToastUtil.show(InviteFriendDetailActivity.this, response.getMsg());
									}

								}
							}
						}

					});
		} else {
			dismissCustomDialog();
			ToastUtil.show(InviteFriendDetailActivity.this,
					"当前网络不可用，请检查网络");
		}
	}
}
