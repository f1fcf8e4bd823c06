/*
 * Shows a paged list of records fetched from the server with OPT "40" and type "3". onCreateView
 * resets mls and currPage, then initData asks for page 1 and setRefreshLoading wires two gestures:
 * pull to refresh clears the list and reloads page 1, and load more asks for the next page while
 * the server's total exceeds the rows held. Each signed POST reply with a positive error code goes
 * to mHandler as message 111. The handler appends the rows to mls, advances currPage, and sets or
 * notifies the adapter, or shows the empty layout ll when the page has no rows.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.commonpulltorefresh.PtrClassicFrameLayout;
import com.chanven.commonpulltorefresh.PtrDefaultHandler;
import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renridor.app.InvestDetailActivity;
import com.renridor.app.LoginActivity;
import com.renridor.app.R;
import com.renridor.app.bean.PayRecordResponse;
import com.renridor.app.bean.PayRecordResult;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists records of type "3" page by page, using pull to refresh and load more. Every page received
 * is appended to mls, which the list's adapter reads.
 */
public class FragmentPayRecord3 extends FragmentBase {
	
	
	/**
	 * Context used to inflate the fragment's view; it comes from the two-argument constructor or,
	 * failing that, from the activity.
	 */
	private Context mContext;
    @ViewInject(R.id.lv_money_record)
    private ListView lv_money_record;
    /**
     * Made in onCreateView, so LoadData can only run once a view has been created.
     */
    private HttpUtils mHttpUtils;
    /**
     * Holds only the page from the latest reply, while mls holds every page.
     */
    private List<PayRecordResult> mList;
    /**
     * The last reply delivered to the handler; load more compares its total count with mls.size().
     * The local of the same name in onSuccess does not set this field.
     */
    PayRecordResponse mPayRecordResponse;
    /**
     * Every row received so far; the adapter keeps this same list, so clear and addAll on it show
     * up after notifyDataSetChanged.
     */
    private List<PayRecordResult> mls = new ArrayList<PayRecordResult>();
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * The next page to request. It starts at 1, grows only when a non-empty page arrives and is
     * reset to 1 on refresh and in onCreateView; after pages 1 and 2 have arrived it is 3.
     */
    private int currPage=1;
    private TextView tv_touzi_huikuan_time;//用来显示时间 
    private LinearLayout ll;//显示数据为空的时候显示的LinearLayout
    /**
     * Stays null until the first non-empty page arrives, which is why refresh checks it before
     * notifying.
     */
    private Myadapter myadapter;

    /**
     * Used when the system recreates the fragment; mContext then stays null until onCreateView.
     */
    public FragmentPayRecord3() {
    }

    public FragmentPayRecord3(Context context) {
    	mContext = context;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Made again by the system through the no-argument constructor, it inflates with its activity.
		if (mContext == null) {
			mContext = getActivity();
		}
		// Inflated with no parent, so the container is not used.
		View view = View.inflate(mContext, R.layout.fragment_pay_record_all, null);
		mHttpUtils = new HttpUtils();
        // Fills the @ViewInject field lv_money_record from this view; it must run before the
        // handler or LoadData touch the list.
        ViewUtils.inject(FragmentPayRecord3.this, view);
        LoggerUtil.e("TAG", "======点击的时候onCreateView方法执行了========");
        // mls is created once per fragment instance, so without this a second view would show the
        // old rows followed by a reloaded page 1.
        if (mls!=null) {
			mls.clear();
			currPage=1;
		}
        ptrClassicFrameLayout = view.findViewById(R.id.pf_invest_going);
        tv_touzi_huikuan_time = view.findViewById(R.id.tv_touzi_huikuan_time);
        ll = view.findViewById(R.id.ll);
        
        // initData only starts an asynchronous request, so the handlers set up in
        // setRefreshLoading are in place before any reply can arrive.
        initData();
        setRefreshLoading();
		return view;
	}
	
	//实现下拉刷新和上拉加载数据
    private void setRefreshLoading(){
    	//设置下拉过程中,下拉头的阻力的比率
        ptrClassicFrameLayout.setResistance(2.7f);
    	//设置处理刷新的回调
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //这里需要注意的是,网络请求是异步进行的,如果这里直接调动refreshComplete方法,会出现刷新一闪而过的现象. 
            	//所以这里需要进行延迟操作,这个延迟时间按照自己业务需求来进行
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the list (and telling the adapter) and resetting currPage before
                        // the reload makes the fresh page 1 replace the old rows instead of being
                        // appended to them.
                        ptrClassicFrameLayout.refreshComplete();//设置刷新结束的标志
                        mls.clear();
                        if (myadapter != null) {
                            myadapter.notifyDataSetChanged();
                        }
                        // The user id is read again from user_info on each refresh rather than
                        // kept in a field.
                        String userId = PreferenceUtil.readString(getActivity(), "user_info", "userId");
                        String dateToString = DateUtil.dateToString(new Date());
                        currPage=1;
                        // Uses the same arguments as initData, with the page taken from currPage,
                        // which was just set back to 1.
                        LoadData(dateToString, "40", userId, currPage+"", "3",true);
                    }
                }, 100);
            }
        });
    	//设置处理上拉加载的回调
        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	 // For example, with a total of 25 and 20 rows held, page currPage is
                    	 // requested; once all 25 are held, load more ends with false and nothing
                    	 // is sent.
                    	 if (mPayRecordResponse.getTotalNum() > mls.size()) {
        						String userId = PreferenceUtil.readString(getActivity(), "user_info", "userId");
        						String dateToString = DateUtil.dateToString(new Date());
                                // Load more is completed when the reply (or the failure) arrives, so
                                // the same page is not asked for again before currPage moves on.
        						LoadData(dateToString, "40", userId, currPage+"", "3",true);
                        }else {
                        	ptrClassicFrameLayout.loadMoreComplete(false);
                        }
                    }
                }, 100);
            }
        });

    }
    
    /**
     * Handler created with the fragment; onSuccess posts message 111 to it, so mls and the views
     * are changed here and nowhere else.
     */
    private Handler mHandler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		if (msg.what==111) 
    		{
    			// Stored in the field so that the next load more can read getTotalNum.
    			mPayRecordResponse = (PayRecordResponse) msg.obj;
    		    mList = mPayRecordResponse.getInvestRecordList();
    		    // A null or empty page shows ll in place of the list and leaves currPage and mls
    		    // as they were.
    		    if (null !=mList && mList.size()>0) {
    		    	ll.setVisibility(View.GONE);
    		    	lv_money_record.setVisibility(View.VISIBLE);
    		    	// Advanced only here, after a page has arrived, so a failed request asks for
    		    	// the same page again.
    		    	currPage++;
    		    	mls.addAll(mList);
    		    	// Set once on each list view; a further page is only announced, so the list
    		    	// keeps its scroll position.
    		    	if (lv_money_record.getAdapter() == null) {
    		    		myadapter = new Myadapter(getActivity(),mls);
    		    		lv_money_record.setAdapter(myadapter);
    		    	}
    		    	//判断控制是否允许加载更多
    		    	if(mls!=null && mls.size()>0){
    		            ptrClassicFrameLayout.setLoadMoreEnable(true);
    		        }else{
    		        	ptrClassicFrameLayout.setLoadMoreEnable(false);
    		        }
    		    	// Needed for the second and later pages, where the adapter already exists and
    		    	// is not set again.
    		    	myadapter.notifyDataSetChanged();
				}else {
					lv_money_record.setVisibility(View.GONE);
				    ll.setVisibility(View.VISIBLE);
				}
			}
    	};
	};

	/**
	 * Asks for page 1 with a literal "1" instead of currPage, and uses the application context to
	 * read the user id.
	 */
	private void initData() {
		String userId = PreferenceUtil.readString(getActivity().getApplicationContext(), "user_info", "userId");
		String cuTime = DateUtil.dateToString(new Date());
		LoadData(cuTime, "40", userId, "1", "3", true);
	}

	/**
	 * Builds a map of the six values, signs it with GetKeyUtils.getKey, and posts the same six
	 * values plus the key as "_s". The map and the body parameters must hold identical values,
	 * because the key is computed from the map only. With no network the request is skipped and
	 * the empty layout is shown.
	 */
	private void LoadData(String cuTime, String OPT, String userId, String currPage, String type, boolean isOnlyRecord) {
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("_t", cuTime);
			map.put("OPT", OPT);
			map.put("id", userId);
			map.put("currPage", currPage);
			map.put("type", type);
			map.put("isOnlyRecord", String.valueOf(isOnlyRecord));
			String key = GetKeyUtils.getKey(map);
			RequestParams params = new RequestParams();
			params.addBodyParameter("_t", cuTime);
			params.addBodyParameter("OPT", OPT);
			params.addBodyParameter("id", userId);
			params.addBodyParameter("currPage", currPage);
			params.addBodyParameter("type", type);
			params.addBodyParameter("isOnlyRecord", String.valueOf(isOnlyRecord));
			params.addBodyParameter("_s", key);
			LoggerUtil.e("TAG", "=====_t====" + cuTime);
			LoggerUtil.e("TAG", "=====OPT====" + OPT);
			LoggerUtil.e("TAG", "=====id====" + userId);
			LoggerUtil.e("TAG", "=====currPage====" + currPage);
			LoggerUtil.e("TAG", "=====type====" + type);
			LoggerUtil.e("TAG", "=====isOnlyRecord====" + String.valueOf(isOnlyRecord));
			// The POST goes to Url.HOST, and the server tells requests apart by OPT and type.
			mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String message) {
					// Ends load more even when the request fails, so the footer does not keep
					// spinning.
					ptrClassicFrameLayout.loadMoreComplete(true);
					LoggerUtil.e("TAG", "服务器连接失败");
				}
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					// A reply for a screen that was left is dropped.
					if (!isAdded()) {
						return;
					}
					// Ends load more before the reply is parsed, whatever the reply contains.
					ptrClassicFrameLayout.loadMoreComplete(true);
					LoggerUtil.e("TAG", "====请求投资记录已还款成功返回数据====" + info.result);
					if (info.result != null) {
						Gson gson = new Gson();
						PayRecordResponse mPayRecordResponse = gson.fromJson(info.result, PayRecordResponse.class);
						if (mPayRecordResponse != null) {
							// A positive error is passed to the handler and "-100" logs the user
							// out; zero and other negative values change nothing on screen.
							int error = Integer.parseInt(mPayRecordResponse.getError());
							if (error > 0) {
								Message msg = Message.obtain();
								msg.what = 111;
								msg.obj = mPayRecordResponse;
								mHandler.sendMessage(msg);
							} else if ("-100".equals(mPayRecordResponse.getError())) {
								LoggerUtil.e("TAG", "=====登录失效===");
								// Clears the stored user_info before opening LoginActivity and
								// finishing the current activity.
								PreferenceUtil.clean(getActivity(), "user_info");
								startActivity(new Intent(getActivity(), LoginActivity.class));
								getActivity().finish();
							}
						}
					}
				}
			});
		}else {
			// Without a network the list is hidden and the empty layout is shown, whatever rows
			// mls already holds.
			lv_money_record.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * Adapter over the list it is given, which is mls, so rows appended to mls appear after a
     * notify.
     */
    class Myadapter extends BaseAdapter{
    	private List<PayRecordResult> mlists;
		private Context mContext;
		public Myadapter(Context mContext, List<PayRecordResult> data) {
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

		/**
		 * A recycled row reuses the ViewHolder kept in its tag, so findViewById runs only when a
		 * row is first inflated.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.property_record_time_item, null);
				holder.tv_biaodi_name = view.findViewById(R.id.tv_biaodi_name);
				holder.tv_biaodi_name.setSelected(true);//实现TextView内容过长，文字滚动显示
				holder.tv_xinshou_qi = view.findViewById(R.id.tv_xinshou_qi);
				holder.tv_nianhua_lilv = view.findViewById(R.id.tv_nianhua_lilv);
				holder.tv_huakuan_liix = view.findViewById(R.id.tv_huakuan_liix);
				holder.tv_touzi_benjin = view.findViewById(R.id.tv_touzi_benjin);
				holder.tv_daishou_lixi = view.findViewById(R.id.tv_daishou_lixi);
				holder.tv_huakuan_riqi = view.findViewById(R.id.tv_huakuan_riqi);
				holder.tv_percent = view.findViewById(R.id.tv_percent);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The listener is set again on every bind, so a recycled row opens the detail of the
			// record it now shows; status_type is always "0".
			holder.tv_biaodi_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity().getApplicationContext(), InvestDetailActivity.class);
					intent.putExtra("borrowId", mlists.get(position).getBid_id());
					intent.putExtra("title", mlists.get(position).getTitle());
					intent.putExtra("start_time", mlists.get(position).getStart_invest_time());
					intent.putExtra("status_type", "0");
					startActivity(intent);
				}
			});
			// The time string is parsed three times, once for each of year, month and day.
			String time = mlists.get(position).getTime();
			int year = DateUtil.getYear(DateUtil.strToDate(time));
			int month = DateUtil.getMonth(DateUtil.strToDate(time));
			int day = DateUtil.getDay(DateUtil.strToDate(time));
			LoggerUtil.e("TAG", "=====year===" + year);
			LoggerUtil.e("TAG", "=====month===" + month);
			LoggerUtil.e("TAG", "=====day===" + day);
			// Writes to a single view outside the row, so it ends up showing the year of the last
			// row bound.
			tv_touzi_huikuan_time.setText(String.valueOf(year));
			// Pads month and day to two digits: month 3 and day 7 give "03/07", and month 11 and
			// day 5 give "11/05".
			if (month < 10) {
				if (day < 10) {
					holder.tv_percent.setText("0" + month + "/" + "0" + day);
				}else {
					holder.tv_percent.setText("0" + month + "/" + day);
				}
			}else {
				if (day < 10) {
					holder.tv_percent.setText(month+ "/" + "0" + day);
				}else {
					holder.tv_percent.setText(month+ "/" + day);
				}
			}
			holder.tv_biaodi_name.setText(mlists.get(position).getTitle());
			holder.tv_xinshou_qi.setText(mlists.get(position).getInvest_id() + "期");
			// With "###,###.00", 12345.6 formats as "12,345.60" but 0.5 would come out as ".50".
			// Amounts of 1 or less therefore skip the pattern and are printed as Java prints the
			// number, for example "0.5元".
			DecimalFormat df = new DecimalFormat("###,###.00");
			if (mlists.get(position).getInvest_amount()>1) {
				holder.tv_touzi_benjin.setText(df.format(mlists.get(position).getInvest_amount()) + "元");
			}else {
				holder.tv_touzi_benjin.setText(mlists.get(position).getInvest_amount() + "元");
			}
			holder.tv_nianhua_lilv.setText(mlists.get(position).getApr() + "%");
			// A fixed label; it does not depend on the row.
			holder.tv_daishou_lixi.setText("已收利息");
			if (mlists.get(position).getInvest_interest()>1) {
				holder.tv_huakuan_liix.setText(df.format(mlists.get(position).getInvest_interest()) + "元");
			}else {
				holder.tv_huakuan_liix.setText(mlists.get(position).getInvest_interest() + "元");
			}
			return view;
		}
		/**
		 * Keeps a row's TextViews so that a recycled row does not have to look them up again.
		 */
		class ViewHolder {
			private TextView tv_biaodi_name;
			private TextView tv_xinshou_qi;
			private TextView tv_nianhua_lilv;
			private TextView tv_huakuan_liix;
			private TextView tv_touzi_benjin;
			private TextView tv_daishou_lixi;
			private TextView tv_huakuan_riqi;
			private TextView tv_percent;
		}
    }    
}
