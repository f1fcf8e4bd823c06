/*
 * Shows the user's money records as a paged list fetched from the server, kept current by
 * pull-to-refresh and load-more gestures. Every request goes through requestPage, which signs the
 * form fields with GetKeyUtils and posts them to Url.HOST. A response with a positive error code
 * is handed to mHandler, which appends the page to mls, advances currPage and creates or refreshes
 * the one adapter that reads mls. The refresh path clears mls and resets currPage to 1 before
 * asking again. Load-more asks for currPage only while the server's total exceeds the rows already
 * held.
 */
package com.renridor.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.renridor.app.LoginActivity;
import com.renridor.app.R;
import com.renridor.app.bean.MoneyRecordResponse;
import com.renridor.app.bean.MoneyRecordResult;
import com.renridor.app.customview.mySwipeRefreshLayout;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMoneyRecord3 extends FragmentBase {
	private ListView lv_money_record;
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	private HttpUtils mHttpUtils;
	private MoneyRecordResponse moneyRecordResponse;
	/**
	 * mlists holds only the most recently received page, while mls accumulates every page shown
	 * and is the list the adapter reads.
	 */
	private List<MoneyRecordResult> mlists;
	/**
	 * currPage is the next page to request, not the last one shown: it starts at 1 and the handler
	 * increments it after each delivered page, so after the first response it is 2.
	 */
	private int currPage=1;//当前页数
	private Myadapter adapter;
	private List<MoneyRecordResult> mls=new ArrayList<MoneyRecordResult>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mHttpUtils = new HttpUtils();
		LoggerUtil.e("TAG","======点击的时候onCreateView方法执行了========");
		
		//在页面一建立的时候清空数据
		if(mls!=null){
			mls.clear();
			currPage=1;
		}
		// The request starts before the views exist. Its result is applied through mHandler on the
		// main thread after this method returns, and by then the list and refresh layout below
		// have been assigned.
		LoadData();

		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_money_record_list, null);
		lv_money_record=contentView.findViewById(R.id.lv_money_record);

		//下拉刷新
		ptrClassicFrameLayout = contentView.findViewById(R.id.pf_invest_going);
		setRefreshLoading();
		return contentView;

	}
	//设置上拉下拉刷新
	private void setRefreshLoading() {
		ptrClassicFrameLayout.setResistance(2.7f);//阻力
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The work runs on mHandler rather than inside the callback, so it executes on the
				// main thread as a separate step after the gesture starts.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The pull indicator closes at once; the custom dialog shown by requestPage
						// covers the request itself.
						ptrClassicFrameLayout.refreshComplete();
						// mls is emptied and the adapter notified before the request, so the
						// handler's addAll starts from nothing and the list never reports a count
						// for rows that are gone.
						mls.clear();
						if(adapter!=null) adapter.notifyDataSetChanged();
						String userId=PreferenceUtil.readString(getActivity(), "user_info", "userId");
						String date=DateUtil.dateToString(new Date());
						currPage=1;
						requestPage(date, "97", userId,currPage+"", "7");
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
						// Compares the server's total with the rows held. For example, with a
						// total of 25 and 20 rows the next page is requested; at 25 of 25,
						// loadMoreComplete(false) reports that nothing more is left.
						if(moneyRecordResponse.getTotleNum()>mls.size()){
							String userId=PreferenceUtil.readString(getActivity(), "user_info", "userId");
							String date=DateUtil.dateToString(new Date());
							requestPage(date, "97", userId,currPage+"", "7");
							// Completion is reported right after the request is sent, not when it
							// returns; the new rows appear later, when the handler runs.
							ptrClassicFrameLayout.loadMoreComplete(true);
						}else {
							ptrClassicFrameLayout.loadMoreComplete(false);
						}
					}
				}, 100);
			}
		});
	}
	/**
	 *请求记录的数据
	 */
	private void LoadData() {
		String userId=PreferenceUtil.readString(getActivity(), "user_info", "userId");
		String date=DateUtil.dateToString(new Date());
		requestPage(date, "97", userId,currPage+"", "7");
	}

	/**
	 *请求记录的数据
	 */
	private void requestPage(String date, String opt,String userid ,String currpage, final String state) {
		// The dialog is dismissed in onFailure, in onSuccess and again in the handler, so every
		// path that returns closes it.
		showCustomDialog("");
		Map<String, String> map=new HashMap<String, String>();
		map.put("_t", date);
		map.put("OPT", opt);
		map.put("id", userid);
		map.put("currPage", currpage);
		map.put("state", state);
		// The key is derived from this map, while the server receives the body parameters below.
		// The two must carry the same five values, with _s added only to the body.
		String key=GetKeyUtils.getKey(map);

		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", date);
		params.addBodyParameter("OPT", opt);
		params.addBodyParameter("id", userid);
		params.addBodyParameter("currPage", currpage);
		params.addBodyParameter("state", state);
		params.addBodyParameter("_s", key);

		LoggerUtil.e("TAG","=====_t===="+date);
		LoggerUtil.e("TAG","=====OPT===="+opt);
		LoggerUtil.e("TAG","=====id===="+userid);
		LoggerUtil.e("TAG","=====currPage===="+currpage);

		mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				dismissCustomDialog();
				LoggerUtil.e("TAG", "服务器连接失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtil.e("TAG", "====请求资金记录成功返回数据33333===="+responseInfo.result);
				dismissCustomDialog();
				if(responseInfo.result!=null){
					// The parsed result is checked for null before its error field is read.
					MoneyRecordResponse response=new Gson().fromJson(responseInfo.result, MoneyRecordResponse.class);
					if(response!=null){
						// A positive error code is the path that delivers data; "-100" clears the
						// stored login and opens LoginActivity; other values show the failure text.
						if(Integer.parseInt(response.getError())>0){
							// The list is not changed here: the response goes to mHandler as
							// message 111, and all updates to the list and the adapter happen in
							// handleMessage.
							Message msg=Message.obtain();
							msg.what=111;
							msg.obj=response;
							mHandler.sendMessage(msg);
						}else if("-100".equals(response.getError())){
							LoggerUtil.e("TAG","=====登录失效===");
							// 清空登陆信息
							PreferenceUtil.clean(getActivity(), "user_info");
							startActivity(new Intent(getActivity(),LoginActivity.class));
							// Finishing the host activity means going back from the login screen
							// does not return to this list.
							getActivity().finish();
						}else{
							ToastUtil.show(getActivity(), "服务器连接失败");
						}
					}
				}
			}
		});
	}

	private mySwipeRefreshLayout myRefreshListView;
	/**
	 * Sets up an alternative swipe layout. It shows the spinner for three seconds, and on refresh
	 * it resets to page 1 and requests with state "0" instead of the "7" used elsewhere.
	 */
	private void setMyRefreshListView() {
		myRefreshListView.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		myRefreshListView.setDistanceToTriggerSync(200);
		myRefreshListView.setSize(SwipeRefreshLayout.LARGE);
		myRefreshListView.setProgressViewOffset(true, 0, 50);
		myRefreshListView.setRefreshing(true);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				myRefreshListView.setRefreshing(false);
			}
		}, 3000);
//刷新的监听器
		myRefreshListView
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
                    @Override
                    public void onRefresh() {
                        Toast.makeText(getActivity(), "refresh",
                                Toast.LENGTH_SHORT).show();
                        myRefreshListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                myRefreshListView.setRefreshing(false);
								mls.clear();
								String userId=PreferenceUtil.readString(getActivity(), "user_info", "userId");
								String date=DateUtil.dateToString(new Date());
								currPage=1;
								requestPage(date, "97", userId,currPage+"", "0");
							}
                        }, 1000);
                    }
                });

        // This compares the size of the last received page, not the total in mls, with the server
        // total. When they are equal, loading is switched off and no load listener is attached.
        if(mlists!=null  &&  mlists.size()==moneyRecordResponse.getTotleNum()){
            myRefreshListView.setLoading(false);
        }else{
            myRefreshListView.setOnLoadListener(new mySwipeRefreshLayout.OnLoadListener(){
                @Override
                public void onLoad() {
                    myRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
							if(mlists!=null  && mlists.size()>0){
								String userId=PreferenceUtil.readString(getActivity(), "user_info", "userId");
								String date=DateUtil.dateToString(new Date());
								requestPage(date, "97", userId,currPage+"", "0");
								myRefreshListView.setLoading(false);
							}else{
								myRefreshListView.setLoading(false);
								ToastUtil.show(getActivity(), "没有更多数据了");
							}
                        }
                    }, 1500);
                }
            });
        }
		// Swipe-to-refresh is enabled only while the first row is at the top. Further down the
		// list, a downward drag scrolls the list instead of starting a refresh.
		lv_money_record.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem==0){
					myRefreshListView.setEnabled(true);
				}else{
					myRefreshListView.setEnabled(false);
				}
			}
		});

	}

	//展示自己的适配器
	class Myadapter extends BaseAdapter {
		private Context mContext;
		private List<MoneyRecordResult> mlists;
		public Myadapter(Context mContext, List<MoneyRecordResult> mlists) {
			this.mContext = mContext;
			this.mlists=mlists;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are recycled: each new view gets a ViewHolder stored in its tag, so a
			// reused view skips findViewById.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView= LayoutInflater.from(mContext).inflate(R.layout.property_money_record_list_item,null);
				viewHolder.tv_touzi=convertView.findViewById(R.id.tv_touzi);
				viewHolder.tv_days=convertView.findViewById(R.id.tv_days);
				viewHolder.tv_money=convertView.findViewById(R.id.tv_money);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			viewHolder.tv_touzi.setText(mlists.get(position).getOperation_remark());
			viewHolder.tv_days.setText(mlists.get(position).getTime());
			int type=mlists.get(position).getType();
			// The pattern groups thousands and always shows two decimals, so 12345.6 becomes
			// "12,345.60". It would render 0.5 as ".50" with no leading zero, which is why amounts
			// of 1 or less are concatenated as they are.
			DecimalFormat df=new DecimalFormat("###,###.00");
			// Types 1 and 4 get a plus sign and types 2 and 3 a minus sign. Any other type sets no
			// text, so the view keeps whatever amount it already shows.
			if(type==1){//充值
				if(mlists.get(position).getAmount()>1){
					viewHolder.tv_money.setText("+"+df.format(mlists.get(position).getAmount()));
				}else{
					viewHolder.tv_money.setText("+"+mlists.get(position).getAmount());
				}
			}else if(type==2){//提现
				if(mlists.get(position).getAmount()>1){
					viewHolder.tv_money.setText("-"+df.format(mlists.get(position).getAmount()));
				}else{
					viewHolder.tv_money.setText("-"+mlists.get(position).getAmount());
				}
			}else if(type==3){//投资
				if(mlists.get(position).getAmount()>1){
					viewHolder.tv_money.setText("-"+df.format(mlists.get(position).getAmount()));
				}else{
					viewHolder.tv_money.setText("-"+mlists.get(position).getAmount());
				}
			}else if(type==4){//利息收入
				if(mlists.get(position).getAmount()>1){
					viewHolder.tv_money.setText("+"+df.format(mlists.get(position).getAmount()));
				}else{
					viewHolder.tv_money.setText("+"+mlists.get(position).getAmount());
				}
			}
			return convertView;
		}
		class ViewHolder{
			private TextView tv_touzi,tv_days,tv_money;
		}
	}

	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only message 111, sent from onSuccess for a positive error code, is handled; any
			// other message is ignored.
			if(msg.what==111){
				currPage++;
				moneyRecordResponse=(MoneyRecordResponse)msg.obj;
				mlists=moneyRecordResponse.getList();
				mls.addAll(mlists);
				// The adapter is built once over mls; later pages reuse it, and only the notify
				// call below refreshes it.
				if(adapter==null) adapter=new Myadapter(getActivity(),mls);
				// Load-more is enabled only when at least one row is held, so an empty first
				// response leaves the gesture off.
				if(mls!=null&&mls.size()>0){
					ptrClassicFrameLayout.setLoadMoreEnable(true);
				}else {
					ptrClassicFrameLayout.setLoadMoreEnable(false);
				}
				adapter.notifyDataSetChanged();
				// The adapter is attached only the first time. Later pages just notify the adapter
				// that is already attached.
				if(lv_money_record.getAdapter()==null) lv_money_record.setAdapter(adapter);
				dismissCustomDialog();
			}
		}
	};
}
