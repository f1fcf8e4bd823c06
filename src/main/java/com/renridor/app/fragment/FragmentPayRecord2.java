/*
 * Shows a paged list of the user's investment records and opens the repayment detail for a tapped
 * row. The first page loads when the view is built, pull-down reloads page 1, and pull-up asks for
 * currPage while the server total exceeds the rows held. Each list reply goes through mHandler,
 * which appends the page to mls, the list the adapter reads directly, and advances currPage.
 * Tapping a row sends a second request and starts the detail screen with its reply. A reply code
 * of -100 on either request clears the saved user info and opens the login screen.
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
import android.widget.AdapterView;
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
import com.renridor.app.PayRecordDetailActivity;
import com.renridor.app.R;
import com.renridor.app.bean.PayRecordDetailResponse;
import com.renridor.app.bean.PayRecordResponse;
import com.renridor.app.bean.PayRecordResult;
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

public class FragmentPayRecord2 extends FragmentBase {
    /**
     * Context used to inflate the fragment's layout; it comes from the constructor, or from the
     * activity when the system rebuilt the fragment with no arguments.
     */
    private Context mContext;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    @ViewInject(R.id.lv_money_record)
    private ListView lv_money_record;
    private TextView tv_touzi_huikuan_time;
    /**
     * Holds only the most recent page from the server. The rows accumulated across pages are kept
     * in mls.
     */
    private List<PayRecordResult> mList;
    /**
     * 获取投资记录还款中的json返回来的数据后的封装bean
     */
    PayRecordResponse mPayRecordResponse;
    /**
     * Every row loaded so far, in page order. Myadapter holds this same list object, so clearing
     * or appending here changes what the list shows once it is notified.
     */
    private List<PayRecordResult> mls = new ArrayList<PayRecordResult>();
    private HttpUtils mHttpUtils;
    /**
     * Number of the next page to request. It is reset to 1 when the view is built and on refresh,
     * and it rises by one for each non-empty page. For example, after page 1 arrives it is 2, and
     * the next load more asks for page 2.
     */
    private int currPage = 1;
    /**
     * Placeholder layout shown instead of the list when there is no network or a page comes back
     * empty.
     */
    private LinearLayout ll;
    /**
     * Replaced each time a fresh list view gets its adapter in mHandler. Refresh only notifies it,
     * and only if it exists.
     */
    private Myadapter myadapter;

    public FragmentPayRecord2() {
    }

    /**
     * The context passed in is used to inflate the layout, not the fragment's own context; made
     * again by the system through the no-argument constructor, the fragment uses its activity.
     */
    public FragmentPayRecord2(Context context){
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The two constructors leave mContext either set or null. A null value means the fragment
        // was recreated, so the hosting activity inflates instead.
        if (mContext == null) {
            mContext = getActivity();
        }
        View view = View.inflate(mContext, R.layout.fragment_pay_record_all, null);
        mHttpUtils = new HttpUtils();
        ViewUtils.inject(this, view);
        LoggerUtil.e("TAG", "======点击的时候onCreateView方法执行了========");
        // The fragment object can outlive its view, keeping rows and page number from an earlier
        // view. Resetting them here stops the first page from being appended after stale rows.
        if(mls!=null){
            mls.clear();
            //第一次初始化加载
            currPage=1;
        }
        this.ptrClassicFrameLayout = view.findViewById(R.id.pf_invest_going);
        tv_touzi_huikuan_time = view.findViewById(R.id.tv_touzi_huikuan_time);
        ll = view.findViewById(R.id.ll);
        //初始化数据
        initData();
        //设置刷新的事件
        setRefreshLoading();
        return view;
    }

    // 注册上拉以及下拉刷新监听事件
    private void setRefreshLoading() {
        ptrClassicFrameLayout.setResistance(2.7f);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both pull handlers defer their work by 100 ms through mHandler, so the work runs
                // on that handler's looper after the gesture callback has returned.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //下拉刷新完成
                        ptrClassicFrameLayout.refreshComplete();
                        // Page 1 is appended to mls like any page, so the old rows must be cleared
                        // first (and the list told so) or they would show twice.
                        mls.clear();
                        if (myadapter != null) {
                            myadapter.notifyDataSetChanged();
                        }
                        //从第一页重新加载
                        String userId = PreferenceUtil.readString(getActivity(), "user_info", "userId");
                        String date_str = DateUtil.dateToString(new Date());
                        currPage = 1;
                        LoadData(date_str, "40", userId, currPage + "", "2", true);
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
                        // Asks for another page only while the server's total exceeds the rows
                        // held. For example, a total of 25 with 20 rows held loads page currPage;
                        // with 25 held it reports that there is no more data.
                        if (mPayRecordResponse.getTotalNum() > mls.size()) {
                            //有新数据
                            String userId = PreferenceUtil.readString(getActivity(), "user_info", "userId");
                            String date_str = DateUtil.dateToString(new Date());
                            // Load more is completed when the reply (or the failure) arrives, so the
                            // same page is not asked for again before currPage moves on.
                            LoadData(date_str, "40", userId, currPage + "", "2", true);
                        } else {
                            //没有新数据，直接通知没有更多数据即可
                            ptrClassicFrameLayout.loadMoreComplete(false);
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The user id comes from the "user_info" preferences. Page "1" is passed as a literal,
        // which matches currPage because onCreateView has just reset it to 1.
        String userId = PreferenceUtil.readString(getActivity().getApplicationContext(), "user_info", "userId");
        String date_str = DateUtil.dateToString(new Date());
        LoadData(date_str, "40", userId, "1", "2", true);
    }

    /**
     * Receives parsed list replies, merges them into mls and updates the views. The list request's
     * success callback is the one sender shown, with what 111.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is the PayRecordResponse posted by the list request, and it is also kept
                // as mPayRecordResponse for the total-count checks.
                case 111:

                    mPayRecordResponse = (PayRecordResponse) msg.obj;
                    mList = mPayRecordResponse.getInvestRecordList();
                    // A null or empty page hides the list and shows the placeholder, whatever mls
                    // already holds. currPage does not advance in that case.
                    if (mList != null && mList.size() > 0) {
                        ll.setVisibility(View.GONE);
                        lv_money_record.setVisibility(View.VISIBLE);
                        currPage++;
                        mls.addAll(mList);
                        // The adapter wraps mls itself, not a copy, and is set once on each list
                        // view, so a further page is only announced and the list keeps its place.
                        if (lv_money_record.getAdapter() == null) {
                            myadapter = new Myadapter(getActivity(), mls);
                            lv_money_record.setAdapter(myadapter);
                        }
                        if (mls != null && mls.size() > 0) {
                            ptrClassicFrameLayout.setLoadMoreEnable(true);
                        } else {
                            ptrClassicFrameLayout.setLoadMoreEnable(false);
                        }

                        myadapter.notifyDataSetChanged();
                        // setOnItemClickListener replaces the previous listener, so calling this
                        // after every page still leaves exactly one listener on the list.
                        addListener();
                    } else {
                        lv_money_record.setVisibility(View.GONE);
                        ll.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    // 100：上拉加载完成；200：下拉刷新完成并重新开启加载更多
    Handler loadMoreHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    break;

                case 200:
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Row taps open the repayment detail for the record at that position in mls.
     */
    private void addListener() {
        lv_money_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Ignores a position that is not below the server's reported total before mls is
                // indexed.
                if (position >= mPayRecordResponse.getTotalNum()) {
                    return;
                }
                initData(mls.get(position));
            }
        });
    }

    /**
     * Starts the detail request for one record. In the overload it calls, "1" fills the type
     * parameter and the record's bid id fills borrowId. The record itself is passed along so its
     * ids can go into the detail screen's intent.
     */
    private void initData(PayRecordResult bean) {
        String userId = PreferenceUtil.readString(getActivity().getApplicationContext(), "user_info", "userId");
        String date_str = DateUtil.dateToString(new Date());
        LoggerUtil.e("TAG", "======当前页面====" + bean.getBid_id());
        LoadData(date_str, "15", userId, "1", bean.getBid_id(), bean);
    }


    /**
     * 获取数据
     */
    private void LoadData(String date_str, String opt, String id, String type,
                          final String borrowId, final PayRecordResult bean) {
        // The progress dialog is closed on failure, on success while the fragment is attached, and
        // when there is no network.
        showCustomDialog("");
        // The map repeats the body parameters so that the "_s" value is computed from the same
        // names and values that are sent. A parameter added to the body but not here, or the
        // reverse, would no longer be covered by "_s".
        Map<String, String> map = new HashMap<>();
        map.put("_t", date_str);
        map.put("OPT", opt);
        map.put("id", id);

        map.put("type", type);
        map.put("borrowId", borrowId);
        String key = GetKeyUtils.getKey(map);
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            RequestParams rp = new RequestParams();
            rp.addBodyParameter("_t", date_str);
            rp.addBodyParameter("OPT", opt);
            rp.addBodyParameter("id", id);
            rp.addBodyParameter("type", type);
            rp.addBodyParameter("borrowId", borrowId);
            rp.addBodyParameter("_s", key);
            LoggerUtil.e("TAG", "=====_t====" + date_str);
            LoggerUtil.e("TAG", "=====OPT====" + opt);
            LoggerUtil.e("TAG", "=====id====" + id);
            LoggerUtil.e("TAG", "=====borrowId====" + borrowId);
            LoggerUtil.e("TAG", "=====type====" + type);
            mHttpUtils.send(HttpRequest.HttpMethod.POST,
                    Url.HOST, rp,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (!isAdded()) {
                                return;
                            }
                            dismissCustomDialog();
                            ToastUtil.show(getActivity(), "服务器连接失败");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // A reply for a screen that was left is dropped.
                            if (!isAdded()) {
                                return;
                            }
                            dismissCustomDialog();
                            LoggerUtil.e("TAG", "====请求投资记录详情成功返回数据====" + responseInfo.result);
                            if (responseInfo.result != null) {
                                PayRecordDetailResponse payRecordDetailResponse = new
                                        Gson().fromJson(responseInfo.result, PayRecordDetailResponse.class);
                                if (payRecordDetailResponse != null) {
                                    // A positive error code counts as success here. -100 is not
                                    // positive, so it falls through to the login branch, and any
                                    // other non-positive code is ignored.
                                    if (Integer.parseInt(payRecordDetailResponse.getError()) > 0) {
                                        Intent intent = new
                                                Intent(getActivity().getApplicationContext(), PayRecordDetailActivity.class);
                                        // The detail screen gets the record's bid id and invest id
                                        // together with the whole parsed detail reply, so it does
                                        // not need to fetch it again.
                                        intent.putExtra("borrowId", bean.getBid_id());
                                        intent.putExtra("invest_id", bean.getInvest_id());
                                        intent.putExtra("info", payRecordDetailResponse);
                                        startActivity(intent);
                                    } else if ("-100".equals(payRecordDetailResponse
                                            .getError())) {
                                        //跳转到登陆页面登陆
                                        LoggerUtil.e("TAG", "=====登录失效===");
                                        // 登录失效，清除保存的account,跳转到登陆页面
                                        PreferenceUtil.clean(getActivity(),"user_info");
                                        startActivity(new Intent(getActivity(),
                                                LoginActivity.class));
                                    }

                                }
                            }


                        }
                    });
        } else {

            dismissCustomDialog();
            ToastUtil.show(getActivity(), "当前网络不可用，请检查网络");
        }

    }


    /**
     * 获取数据
     */
    private void LoadData(String date_str, String opt, String id, final String currPage,
                          String type, boolean isOnlyRecord) {
        // Fetches one page of records. The fragment calls it with OPT "40", type "2" and
        // isOnlyRecord true, and the page number as a string.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            //进行_s的加密操作
            Map<String, String> map = new HashMap<>();
            map.put("_t", date_str);
            map.put("OPT", opt);
            map.put("id", id);
            map.put("currPage", currPage);
            map.put("type", type);
            // The boolean travels as the text "true" or "false", in both the map used for "_s" and
            // the body.
            map.put("isOnlyRecord", String.valueOf(isOnlyRecord));
            // "_s" is computed from the same six values that are added to the body below.
            String key = GetKeyUtils.getKey(map);
            RequestParams rp = new RequestParams();
            rp.addBodyParameter("_t", date_str);
            rp.addBodyParameter("OPT", opt);
            rp.addBodyParameter("id", id);
            rp.addBodyParameter("currPage", currPage);
            rp.addBodyParameter("type", type);
            rp.addBodyParameter("isOnlyRecord", String.valueOf(isOnlyRecord));
            rp.addBodyParameter("_s", key);
            LoggerUtil.e("TAG", "=====_t====" + date_str);
            LoggerUtil.e("TAG", "=====OPT====" + opt);
            LoggerUtil.e("TAG", "=====id====" + id);
            LoggerUtil.e("TAG", "=====currPage====" + currPage);
            LoggerUtil.e("TAG", "=====type====" + type);
            LoggerUtil.e("TAG", "=====isOnlyRecord====" + String.valueOf(isOnlyRecord));
            mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, rp,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A failed list request is only logged and ends a load more. The list
                            // keeps what it holds: its rows after a load more, none after a refresh.
                            ptrClassicFrameLayout.loadMoreComplete(true);
                            LoggerUtil.e("TAG", "服务器连接失败");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (!isAdded()) {
                                return;
                            }
                            // Load more is marked complete on every reply that reaches this point,
                            // including replies to a refresh or the first load. The rows
                            // themselves are applied later, when mHandler handles message 111.
                            ptrClassicFrameLayout.loadMoreComplete(true);
                            LoggerUtil.e("TAG", "====请求投资记录还款中成功返回数据====" + responseInfo.result);
                            if (responseInfo.result != null) {
                                PayRecordResponse payRecordResponse = new
                                        Gson().fromJson(responseInfo.result, PayRecordResponse.class);
                                if (payRecordResponse != null) {
                                    // The parsed reply is handed to mHandler instead of being
                                    // applied here, so all changes to mls, currPage and the list
                                    // go through handleMessage.
                                    if (Integer.parseInt(payRecordResponse.getError()) > 0) {
                                        Message msg = Message.obtain();
                                        msg.what = 111;
                                        msg.obj = payRecordResponse;
                                        mHandler.sendMessage(msg);
                                    } else if ("-100".equals(payRecordResponse
                                            .getError())) {
                                        LoggerUtil.e("TAG", "=====登录失效===");
                                        // 登录失效，清除保存的account,跳转到登陆页面
                                        PreferenceUtil.clean(getActivity(),"user_info");
                                        startActivity(new Intent(getActivity(),
                                                LoginActivity.class));
                                        // Unlike the detail request, an expired login here also
                                        // finishes the hosting activity, so going back does not
                                        // return to this list.
                                        getActivity().finish();
                                    }

                                }
                            }
                        }
                    });
        } else {
            // Without a network no request is sent; the list is hidden and the placeholder is
            // shown.
            lv_money_record.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds each record in the list it was given, which is the fragment's mls itself, so rows
     * appended there show after notifyDataSetChanged.
     */
    class Myadapter extends BaseAdapter {
        private Context mContext;
        private List<PayRecordResult> mlists;

        public Myadapter(Context context, List<PayRecordResult> lists) {
            this.mContext = context;
            this.mlists = lists;
        }

        @Override
        public int getCount() {
            // Reads the size live from the shared list, so the count follows every clear and
            // append made on mls.
            return mlists.size();
        }

        @Override
        public Object getItem(int position) {
            return mlists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so the id passed to item clicks equals the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses recycled row views through the ViewHolder stored in the view's tag, so
            // findViewById runs only when a row view is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.property_record_time_item, null);
                holder.tv_biaodi_name = convertView.findViewById(R.id.tv_biaodi_name);
                holder.tv_biaodi_name.setSelected(true);
                holder.tv_xinshou_qi = convertView.findViewById(R.id.tv_xinshou_qi);
                holder.tv_nianhua_lilv = convertView.findViewById(R.id.tv_nianhua_lilv);
                holder.tv_huakuan_liix = convertView.findViewById(R.id.tv_huakuan_liix);
                holder.tv_touzi_benjin = convertView.findViewById(R.id.tv_touzi_benjin);
                holder.tv_huakuan_riqi = convertView.findViewById(R.id.tv_huakuan_riqi);
                holder.ll_huakuan_riqi = convertView.findViewById(R.id.ll_huakuan_riqi);
                holder.ll_touzi_benjin = convertView.findViewById(R.id.ll_touzi_benjin);
                holder.ll_huakuan_liix = convertView.findViewById(R.id.ll_huakuan_liix);
                holder.tv_percent = convertView.findViewById(R.id.tv_percent);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The title listener is set again on every bind, because a recycled view would
            // otherwise keep a listener bound to the position it showed before. Tapping the title
            // opens the investment detail with status_type "1".
            holder.tv_biaodi_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(),
                            InvestDetailActivity.class);

                    LoggerUtil.e("TAG", "=========加载下了list中有几条数据+=========" + mlists.size());
                    LoggerUtil.e("TAG", "=========加载下了点击的Item条目的Id=========" + mlists.get(position).getBid_id());
                    LoggerUtil.e("TAG", "=========必须得看一下position是几了=========" + position);
                    intent.putExtra("borrowId", mlists.get(position).getBid_id());
                    intent.putExtra("title", mlists.get(position).getTitle());
                    intent.putExtra("start_time", mlists.get(position).getStart_invest_time());
                    intent.putExtra("status_type", "1");
                    startActivity(intent);
                }
            });
            int year;
            int month;
            int day;

            //投资时间
            String time = mlists.get(position).getTime();
            //利用DateUtil工具类取出年月日
            year = DateUtil.getYear(DateUtil.strToDate(time));
            // The time string is parsed again for each of month and day. Year, month and day all
            // come from the same parsed time.
            month = DateUtil.getMonth(DateUtil.strToDate(time));
            day = DateUtil.getDay(DateUtil.strToDate(time));
            // The year goes into the fragment's one header view, not into the row. Each bind
            // overwrites it, so it shows the year of the row bound last.
            LoggerUtil.e("TAG", "=====year===" + year);
            LoggerUtil.e("TAG", "=====month===" + month);
            LoggerUtil.e("TAG", "=====day===" + day);


            //时间数据显示
            tv_touzi_huikuan_time.setText(String.valueOf(year));
            //月份或日期小于10时前面补0
            if (month < 10) {
                // Month and day are each zero-padded to two digits. For example, month 3 and day 7
                // give "03/07", and month 11 and day 5 give "11/05".
                if (day < 10) {
                    holder.tv_percent.setText("0" + month + "/" + "0" + day);
                } else {
                    holder.tv_percent.setText("0" + month + "/" + day);
                }
            } else {
                if (day < 10) {
                    holder.tv_percent.setText(month + "/" + "0" + day);
                } else {
                    holder.tv_percent.setText(month + "/" + day);
                }
            }

            holder.tv_biaodi_name.setText(mlists.get(position).getTitle());
            // This list hides the principal and interest blocks and shows the repayment date block
            // instead. Recycled views get the same settings on every bind.
            holder.ll_touzi_benjin.setVisibility(View.GONE);
            holder.tv_nianhua_lilv.setText(mlists.get(position).getApr() + "%");
            holder.ll_huakuan_liix.setVisibility(View.GONE);
            holder.ll_huakuan_riqi.setVisibility(View.VISIBLE);
            // The period column shows the invest id followed by "期".
            holder.tv_xinshou_qi.setText(mlists.get(position).getInvest_id() + "期");

            // The repayment date is parsed the same way as the invest time.
            String repay_time = mlists.get(position).getRepay_time();
            //利用DateUtil工具类取出年月日
            int year_1 = DateUtil.getYear(DateUtil.strToDate(repay_time));
            int month_1 = DateUtil.getMonth(DateUtil.strToDate(repay_time));
            int day_1 = DateUtil.getDay(DateUtil.strToDate(repay_time));
            LoggerUtil.e("TAG", "=====year1===" + year_1);
            LoggerUtil.e("TAG", "=====month1===" + month_1);
            LoggerUtil.e("TAG", "=====day1===" + day_1);
            // The repayment date is not padded, so month 3 and day 7 appear as 3/7, after the
            // year.
            holder.tv_huakuan_riqi.setText(year_1 + "/" + month_1 + "/" + day_1);


            return convertView;
        }

        /**
         * Caches a row's child views once per inflated row, and getView reads them back from the
         * tag.
         */
        class ViewHolder {

            /*还款中标题*/
            private TextView tv_biaodi_name;
            /*期数*/
            private TextView tv_xinshou_qi;
            /*年化利率*/
            private TextView tv_nianhua_lilv;
            /*还款日期*/
            private TextView tv_huakuan_riqi;
            /*回款利息*/
            private TextView tv_huakuan_liix;
            /*投资本金*/
            private TextView tv_touzi_benjin;
            /*投资月/日*/
            private TextView tv_percent;
            /*还款日期*/
            private LinearLayout ll_huakuan_riqi;
            /*投资本金*/
            private LinearLayout ll_touzi_benjin;
            /*投资利息*/
            private LinearLayout ll_huakuan_liix;
        }
    }

}
