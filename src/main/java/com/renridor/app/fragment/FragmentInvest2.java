/*
 * Shows a paged pull-to-refresh list of InvestBean records whose status_type comes from
 * statusType, fetched from Url.HOST through signed POST requests. The view first clears state and
 * loads page 1. Pulling down reloads from page 1, and pulling up asks for the next page while
 * lists holds fewer than totalNum rows. parseJson merges each response into lists, a page-1
 * response rebuilds the adapter in initLv, and loadMoreHandler messages end the gesture.
 * statusType feeds both the request and the detail screen's extras, so a subclass that changes it
 * gets a different list and detail view with all other behaviour unchanged.
 */
package com.renridor.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.commonpulltorefresh.PtrClassicFrameLayout;
import com.chanven.commonpulltorefresh.PtrDefaultHandler;
import com.chanven.commonpulltorefresh.PtrFrameLayout;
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
import com.renridor.app.InvestDetailActivity;
import com.renridor.app.R;
import com.renridor.app.adapter.InvestAdapter;
import com.renridor.app.bean.InvestBean;
import com.renridor.app.customview.VIPVerifyDialog;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.NetworkUtil;
import com.renridor.application.AppContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentInvest2 extends Fragment {

	/** The loans listed: "1" repaying; FragmentInvestTitle2 lists those on transfer. */
	protected String statusType = "1";

	@ViewInject(R.id.lv_invest_paying)
	private ListView lv_invest_paying;

	@ViewInject(R.id.pf_invest_paying)
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	@ViewInject(R.id.iv_no_data_tip)
	private ImageView iv_no_data_tip;

	@ViewInject(R.id.tv_no_data_tip_info)
	private TextView tv_no_data_tip_info;

	/**
	 * Used only to delay the refresh and load-more runnables by 1000 ms; unlike FragmentInvest1,
	 * each instance has its own.
	 */
	Handler handler = new Handler();
	/**
	 * Message 100 ends a load-more pass; 200 ends a pull-down refresh and turns load-more back on.
	 * Both first notify the adapter, when one exists, that lists changed.
	 */
	Handler loadMoreHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (investAdapter != null) {
					investAdapter.notifyDataSetChanged();
				}
				ptrClassicFrameLayout.loadMoreComplete(true);
				break;
			case 200:
				if (investAdapter != null) {
					investAdapter.notifyDataSetChanged();
				}
				ptrClassicFrameLayout.refreshComplete();
				ptrClassicFrameLayout.setLoadMoreEnable(true);
				break;
			}
		}
	};
	/**
	 * Server total as a raw string; it stays null until a response is parsed, so the load-more
	 * check tests for null first.
	 */
	String totalNum;

	InvestAdapter investAdapter;
	/**
	 * Last page requested; initData increments it before sending, so resetting it to 0 makes the
	 * next request page 1.
	 */
	int currentPage = 0;
	/**
	 * Rows shown by the adapter; parseJson is the only code that adds to it or clears it, so the
	 * same list object serves every page.
	 */
	List<InvestBean> lists = new ArrayList<>();
	/**
	 * One page's parsed rows, emptied after each merge into lists.
	 */
	List<InvestBean> smallLists = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_invest_status_paying, container, false);
		ViewUtils.inject(this, view);

		// Starting from an empty list and page 0 keeps a recreated view from appending to rows
		// from an earlier view.
		lists.clear();
		currentPage = 0;
		// Registered before any request so pull gestures still work while the no-network tip is
		// shown.
		initRefresh();
		if (!NetworkUtil.isNetworkAvailable(AppContext.getInstance())) {
			// 显示没有数据提示图片
			showNoDataTip();
		} else {
			initData();
		}
		return view;
	}

	private void initData() {
		// Raised before the request is built, so the page sent and the page-1 checks in onSuccess
		// and parseJson agree; after a reset, 0 becomes 1.
		currentPage++;

		String strTime = DateUtil.dateToString(new Date());
		// The signed map must hold exactly the values sent in the body, because _s is computed
		// from the map alone.
		Map<String, String> m = new HashMap<>();
		m.put("_t", strTime);
		m.put("OPT", "10");
		m.put("currPage", "" + currentPage);
		m.put("status_type", statusType);
		String key = GetKeyUtils.getKey(m);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", strTime);
		params.addBodyParameter("OPT", "10");
		params.addBodyParameter("currPage", "" + currentPage);
		params.addBodyParameter("status_type", statusType);
		params.addBodyParameter("_s", key);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				parseJson(responseInfo.result);
				// Only page 1 rebuilds the adapter and sends 200; 100 follows for every page, so a
				// first page ends both the refresh and any load-more state.
				if (currentPage == 1) {
					initLv();
					loadMoreHandler.sendEmptyMessage(200);
				}
				loadMoreHandler.sendEmptyMessage(100);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (!isAdded()) {
					return;
				}
				// The page asked for is asked again next time; the refresh or load more ends.
				currentPage--;
				ptrClassicFrameLayout.refreshComplete();
				ptrClassicFrameLayout.loadMoreComplete(true);
				Toast.makeText(getActivity(), getResources().getString(R.string.data_error_tip), Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	private void initLv() {
		// A new adapter is built on every page-1 response and gets null where FragmentInvest1
		// passes a DbUtils; every adapter shares the same lists object.
		investAdapter = new InvestAdapter(AppContext.getInstance(), lists, null);
		lv_invest_paying.setAdapter(investAdapter);
		initRefresh();
		lv_invest_paying.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// A tap counts only when its position is below both the server total and the
				// number of rows loaded; with 20 rows, position 20 is ignored.
				if (position < Integer.parseInt(totalNum) && position < lists.size()) {
					// A blank VIP code opens the detail screen directly; unlike FragmentInvest1,
					// no start_time extra is sent here or in showVipVerify.
					if (lists.get(position).getBids_vip_pwd().trim().equals("")) {
						Intent intent = new Intent(AppContext.getInstance().getApplicationContext(),
								InvestDetailActivity.class);
						intent.putExtra("borrowId", lists.get(position).getId());
						intent.putExtra("title", lists.get(position).getTitle());
						intent.putExtra("status_type", statusType);
						startActivity(intent);
					} else {
						showVipVerify(getActivity(), position);
					}
				}
			}
		});
		// An empty first page shows the no-data tip; otherwise the list replaces the tip.
		if (lists.size() == 0) {
			showNoDataTip();
		} else {
			iv_no_data_tip.setVisibility(View.GONE);
			lv_invest_paying.setVisibility(View.VISIBLE);
			tv_no_data_tip_info.setVisibility(View.GONE);
		}
	}

	private void showNoDataTip() {
		iv_no_data_tip.setVisibility(View.VISIBLE);
		lv_invest_paying.setVisibility(View.GONE);
		tv_no_data_tip_info.setVisibility(View.VISIBLE);
	}

	private void initRefresh() {

		ptrClassicFrameLayout.setResistance(2.7f);
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The 1000 ms delay means the fragment may be detached by the time this runs, so
				// isAdded is checked before getActivity and getResources are used.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!isAdded()) {
							return;
						}
						if (!NetworkUtil.isNetworkAvailable(AppContext.getInstance())) {
							ptrClassicFrameLayout.refreshComplete();
							ptrClassicFrameLayout.setLoadMoreEnable(true);
							Toast.makeText(getActivity(), getResources().getString(R.string.data_error_tip),
									Toast.LENGTH_SHORT).show();
							showNoDataTip();
						} else {
							// Zeroing the page makes initData request page 1, which clears lists
							// in parseJson and rebuilds the adapter in onSuccess.
							currentPage = 0;
							initData();
						}
					}
				}, 1000);
			}
		});
		ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {

			@Override
			public void loadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isAdded()) {
							return;
						}
						if (!NetworkUtil.isNetworkAvailable(AppContext.getInstance())) {
							ptrClassicFrameLayout.loadMoreComplete(true);
							Toast.makeText(getActivity(), getResources().getString(R.string.data_error_tip),
									Toast.LENGTH_SHORT).show();
						} else {
							// With totalNum "25", 20 held rows trigger another request and 25 end
							// loading through loadMoreComplete(false), the only call that passes
							// false.
							if (totalNum != null && Integer.parseInt(totalNum) > lists.size()) {
								initData();
							} else {
								ptrClassicFrameLayout.loadMoreComplete(false);
							}
						}
					}
				}, 1000);

			}

		});

	}

	private void parseJson(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			// A missing list or totalNum key throws before lists is touched; totalNum is stored
			// before error is read.
			String jstr = jo.getString("list");
			totalNum = jo.getString("totalNum");
			Gson gson = new Gson();
			int result = Integer.parseInt(jo.getString("error"));
			// A negative error adds nothing because smallLists is still empty from the last merge,
			// but page 1 still clears lists, leaving the no-data tip.
			if (result >= 0) {
				smallLists = gson.fromJson(jstr, new TypeToken<List<InvestBean>>() {
				}.getType());
			}
			// Page 1 replaces all rows and later pages append; clearing here keeps a refresh from
			// duplicating rows already shown.
			if (currentPage == 1) {
				lists.clear();
			}
			lists.addAll(smallLists);
			smallLists.clear();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * VIP验证弹出框
	 */

	public void showVipVerify(Context contexts, final int position) {
		final VIPVerifyDialog dialog = new VIPVerifyDialog(contexts);
		dialog.show();
		dialog.setClicklistener(new VIPVerifyDialog.ClickListenerInterface() {
			public void doCancel() {
				dialog.dismiss();
			}

			public void doConfirm() {
				// The entered code is trimmed and compared with the row's code; a match opens the
				// detail screen with statusType, and a mismatch only shows a toast.
				if (dialog.et_vip_verify.getText().toString().trim().equals(lists.get(position).getBids_vip_pwd())) {
					Intent intent = new Intent(AppContext.getInstance().getApplicationContext(),
							InvestDetailActivity.class);
					intent.putExtra("borrowId", lists.get(position).getId());
					intent.putExtra("title", lists.get(position).getTitle());
					intent.putExtra("status_type", statusType);
					startActivity(intent);
				} else {
					Toast.makeText(AppContext.getInstance(), "VIP验证码错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
