/*
 * Shows a paged list of a user's investment records, each row with its title, amount, rate,
 * interest and a month/day date, and lets the user open one project's detail screen. A request
 * starts from initData, a pull-to-refresh or a load-more and goes through LoadData, which sends a
 * signed POST. On a successful reply, the JSON is parsed with Gson and handed to mHandler as
 * message 111. The handler appends the page to mls, advances currPage and shows either the list or
 * the placeholder layout ll, and Myadapter draws its rows straight from mls. The fields mls,
 * currPage and mPayRecordResponse are shared by every one of these paths, and onCreateView resets
 * the first two before the first request is sent.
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
import android.widget.ImageView;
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
import com.renridor.app.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment's fields outlive each view it inflates, so the page counter and the rows gathered
 * so far are kept here rather than in the view.
 */
public class FragmentPayRecord1 extends FragmentBase {
    @ViewInject(R.id.lv_money_record)
    private ListView lv_money_record;
    private Context mContext;
    private HttpUtils mHttpUtils;
    /**
     * Holds the last reply that the handler applied; load more reads its total count to decide
     * whether another page exists.
     */
    PayRecordResponse mPayRecordResponse;
    /**
     * Holds the rows of every page loaded so far. The adapter keeps this same list object, so
     * adding to it or clearing it changes what the list shows.
     */
    private List<PayRecordResult> mls = new ArrayList();
    private List<PayRecordResult> mList;
    private LinearLayout ll;
    private ImageView iv;
    private TextView tv;
    /**
     * The next page to ask for, counted from 1. It moves on only when a non-empty page arrives, so
     * after pages 1 and 2 it is 3, and a failed or empty reply leaves it unchanged.
     */
    private int currPage = 1;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private TextView tv_touzi_huikuan_time;
    private Myadapter myadapter;
    /**
     * Created with no looper argument on the thread that builds the fragment; replies are applied
     * through message 111 so that the view changes happen on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                mPayRecordResponse = (PayRecordResponse) msg.obj;
                mList = mPayRecordResponse.getInvestRecordList();
                // When the reply has no rows, the list is hidden and ll is shown, while mls and
                // currPage stay as they were; this holds on any page, not only the first.
                if (mList != null && mList.size() > 0) {
                    ll.setVisibility(View.GONE);
                    lv_money_record.setVisibility(View.VISIBLE);
                    currPage++;
                    mls.addAll(mList);
                    // The adapter is set once on each list view and reads mls itself, so a further
                    // page is only announced to it and the list keeps its scroll position.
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
                } else {
                    ll.setVisibility(View.VISIBLE);
                    lv_money_record.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Used when the system recreates the fragment; mContext is then null until onCreateView fills
     * it.
     */
    public FragmentPayRecord1() {
    }

    public FragmentPayRecord1(Context context) {
        mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Made again by the system through the no-argument constructor, it inflates with its activity.
        if (mContext == null) {
            mContext = getActivity();
        }
        View view = View.inflate(mContext, R.layout.fragment_pay_record_all, null);
        mHttpUtils = new HttpUtils();
        // Fills the @ViewInject field lv_money_record from the inflated view, which must happen
        // before any request or handler touches the list.
        ViewUtils.inject(this, view);
        LoggerUtil.e("TAG","======点击的时候onCreateView方法执行了========");
        // Each new view starts from no rows and page 1, because the field values survive from any
        // earlier view of this fragment.
        if (mls != null) {
            mls.clear();
            currPage = 1;
        }
        ptrClassicFrameLayout = view.findViewById(R.id.pf_invest_going);
        tv_touzi_huikuan_time = view.findViewById(R.id.tv_touzi_huikuan_time);
        ll = view.findViewById(R.id.ll);
        // The first request is sent before the refresh and load-more handlers are set up on the
        // frame.
        initData();
        setRefreshLoading();
        return view;
    }


    private void setRefreshLoading() {
        ptrClassicFrameLayout.setResistance(2.7f);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Every refresh waits 100 ms and then runs on mHandler's thread.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // load data here
                        ptrClassicFrameLayout.refreshComplete();
                        // A pull-to-refresh starts over. The old rows are dropped (and the list
                        // told so) and paging restarts at page 1 before the request is sent.
                        mls.clear();
                        if (myadapter != null) {
                            myadapter.notifyDataSetChanged();
                        }
                        String id = PreferenceUtil.readString(getActivity(), "user_info", "userId");
                        String _t = DateUtil.dateToString(new Date());
                        currPage = 1;
                        // Every request in this fragment sends the same fixed values for OPT, type
                        // and isOnlyRecord; only the time stamp, the user id and the page change.
                        LoadData(_t, "40", id, currPage + "", "1", true);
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
                        // load data here
                        if (mPayRecordResponse.getTotalNum() > mls.size()) {
                            String id = PreferenceUtil.readString(getActivity(), "user_info", "userId");
                            String _t = DateUtil.dateToString(new Date());
                            // Load more is completed when the reply (or the failure) arrives, so the
                            // same page is not asked for again before currPage moves on.
                            LoadData(_t, "40", id, currPage + "", "1", true);
                        } else {
                            ptrClassicFrameLayout.loadMoreComplete(false);
                        }
                    }
                }, 100);
            }
        });
    }

    //加载数据
    private void initData() {
        // The user id comes from the "user_info" preferences, the same store that is cleared when
        // the reply's error is "-100".
        String id = PreferenceUtil.readString(getActivity().getApplicationContext(), "user_info", "userId");
        LoadData(DateUtil.dateToString(new Date()), "40", id, currPage + "", "1", true);
    }


    /**
     * Builds the six request fields twice, once into a map and once as body parameters. The map
     * yields the signature sent as _s, so both sets must carry the same pairs for _s to describe
     * what is actually sent.
     */
    private void LoadData(String _t, String OPT, String id, String currPage, String type, boolean isOnlyRecord) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            Map<String, String> map = new HashMap<>();
            map.put("_t", _t);
            map.put("OPT", OPT);
            map.put("id", id);
            map.put("currPage", currPage);
            map.put("type", type);
            map.put("isOnlyRecord", String.valueOf(isOnlyRecord));
            String key = GetKeyUtils.getKey(map);
            RequestParams params = new RequestParams();
            params.addBodyParameter("_t", _t);
            params.addBodyParameter("OPT", OPT);
            params.addBodyParameter("id", id);
            params.addBodyParameter("currPage", currPage);
            params.addBodyParameter("type", type);
            params.addBodyParameter("isOnlyRecord", String.valueOf(isOnlyRecord));
            params.addBodyParameter("_s", key);

            // Writes every outgoing field to the log, the user id included.
            LoggerUtil.e("TAG","=====_t===="+_t);
            LoggerUtil.e("TAG","=====OPT===="+OPT);
            LoggerUtil.e("TAG","=====id===="+id);
            LoggerUtil.e("TAG","=====currPage===="+currPage);
            LoggerUtil.e("TAG","=====type===="+type);
            LoggerUtil.e("TAG","=====isOnlyRecord===="+String.valueOf(isOnlyRecord));


            mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A failure that arrives after the fragment has left its activity is dropped
                    // before getActivity or the frame is used.
                    if (!isAdded()) {
                        return;
                    }
                    // Load more is ended with true after both a failure and a success, so paging
                    // stays enabled after an error.
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ToastUtil.show(getActivity(), "服务器连接失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A reply for a screen that was left is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    LoggerUtil.e("TAG", "====请求投资记录投资中成功返回数据====" + responseInfo.result);
                    if (responseInfo.result != null) {
                        Gson gson = new Gson();
                        // This local hides the field of the same name; the field is set only when
                        // the handler processes the message.
                        PayRecordResponse mPayRecordResponse = gson.fromJson(responseInfo.result, PayRecordResponse.class);
                        if (mPayRecordResponse != null) {
                            // A positive error code hands the page to the handler. "-100" clears
                            // the stored user info, opens the login screen and finishes the
                            // activity. Any other value is dropped with no message to the user.
                            if (Integer.parseInt(mPayRecordResponse.getError()) > 0) {
                                Message msg = Message.obtain();
                                msg.what = 111;
                                msg.obj = mPayRecordResponse;
                                mHandler.sendMessage(msg);
                            } else if ("-100".equals(mPayRecordResponse.getError())) {
                                LoggerUtil.e("TAG","=====登录失效===");
                                PreferenceUtil.clean(getActivity(), "user_info");
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                getActivity().finish();
                            }
                        }
                    }
                }
            });
        } else {
            // With no network, no request is sent and currPage stays the same; the placeholder and
            // a toast are shown instead.
            lv_money_record.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);
            ToastUtil.show(getActivity(), "当前网络不可用，请检查网络");
        }
    }


    /**
     * Reads the fragment's mls through its own reference and uses each row's position as its id.
     */
    class Myadapter extends BaseAdapter {
        private Context mContext;
        private List<PayRecordResult> mlists;

        public Myadapter(Context context, List<PayRecordResult> mls) {
            mContext = context;
            mlists = mls;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.property_record_time_item, null);
                holder = new ViewHolder();

                //标的(项目名称)
                holder.tv_biaodi_name = convertView.findViewById(R.id.tv_biaodi_name);
                holder.tv_biaodi_name.setSelected(true);
                //(第几期)
                holder.tv_xinshou_qi = convertView.findViewById(R.id.tv_xinshou_qi);
                //(年化利率)
                holder.tv_nianhua_lilv = convertView.findViewById(R.id.tv_nianhua_lilv);
                //(回款利息)
                holder.tv_huakuan_liix = convertView.findViewById(R.id.tv_huakuan_liix);
                //(待收利息)
                holder.tv_daishou_lixi = convertView.findViewById(R.id.tv_daishou_lixi);
                //(投资本金)
                holder.tv_touzi_benjin = convertView.findViewById(R.id.tv_touzi_benjin);
                holder.tv_huakuan_riqi = convertView.findViewById(R.id.tv_huakuan_riqi);
                //(月/日)
                holder.tv_percent = convertView.findViewById(R.id.tv_percent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // A new listener is set on every bind and replaces the one before it, so a click
            // always uses this binding's position.
            holder.tv_biaodi_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends the row's bid id, title and start time to the detail screen, with
                    // status_type always "0".
                    Intent mIntent = new Intent(getActivity().getApplicationContext(), InvestDetailActivity.class);
                    mIntent.putExtra("borrowId", mlists.get(position).getBid_id());
                    mIntent.putExtra("title", mlists.get(position).getTitle());
                    mIntent.putExtra("start_time", mlists.get(position).getStart_invest_time());
                    mIntent.putExtra("status_type", "0");
                    startActivity(mIntent);
                }
            });
            // The same time string is parsed three times, once each for the year, the month and
            // the day.
            String time = mlists.get(position).getTime();
            int year = DateUtil.getYear(DateUtil.strToDate(time));
            int month = DateUtil.getMonth(DateUtil.strToDate(time));
            int day = DateUtil.getDay(DateUtil.strToDate(time));

            LoggerUtil.e("TAG","=====year==="+year);
            LoggerUtil.e("TAG","=====month==="+month);
            LoggerUtil.e("TAG","=====day==="+day);

            // Pads the month and the day to two digits, so month 3, day 7 gives "03/07" and month
            // 11, day 25 gives "11/25".
            if (month < 10) {
                if (day < 10) {
                    holder.tv_percent.setText("0" + month + "/0" + day);
                } else {
                    holder.tv_percent.setText("0" + month + "/" + day);
                }

            } else {
                if (day < 10) {
                    holder.tv_percent.setText(month + "/0" + day);
                } else {
                    holder.tv_percent.setText(month + "/" + day);
                }
            }
            // This header view belongs to the fragment, not to the row, so it shows the year of
            // whichever row was bound last.
            tv_touzi_huikuan_time.setText(String.valueOf(year));

            holder.tv_xinshou_qi.setText(mlists.get(position).getInvest_id() + "期");//期数 ：第几期
            holder.tv_biaodi_name.setText(mlists.get(position).getTitle());//项目名称
            // The pattern groups thousands and keeps two decimals, so 12345 gives "12,345.00".
            // Amounts of 1 or less skip the format and are shown as their plain value.
            DecimalFormat df = new DecimalFormat("###,###.00");
            if (mlists.get(position).getInvest_amount() > 1) {
                holder.tv_touzi_benjin.setText(df.format(mlists.get(position).getInvest_amount()) + "元");//投资本金
            } else {
                holder.tv_touzi_benjin.setText(mlists.get(position).getInvest_amount() + "元");//投资本金
            }

            holder.tv_nianhua_lilv.setText(mlists.get(position).getApr() + "%");//年化利率

            // This view always shows the same fixed label, whatever the row holds.
            holder.tv_daishou_lixi.setText("待收利息");// 待收利息
            if (mlists.get(position).getInvest_interest() > 1) {
                holder.tv_huakuan_liix.setText(df.format(mlists.get(position).getInvest_interest()) + "元");//回款利息
            } else {
                holder.tv_huakuan_liix.setText(mlists.get(position).getInvest_interest() + "元");//回款利息
            }


            return convertView;
        }

        /**
         * Caches each row's views after one findViewById pass, so a reused row binds without
         * searching again.
         */
        class ViewHolder {
            //项目名称
            private TextView tv_biaodi_name;
            //第几期
            private TextView tv_xinshou_qi;
            //年化利率
            private TextView tv_nianhua_lilv;
            //(回款利息)
            private TextView tv_huakuan_liix;
            //(待收利息)
            private TextView tv_daishou_lixi;
            //(投资本金)
            private TextView tv_touzi_benjin;
            private TextView tv_huakuan_riqi;
            //月/日
            private TextView tv_percent;

        }
    }
}
