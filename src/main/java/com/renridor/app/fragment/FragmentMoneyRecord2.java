/*
 * Shows a paged list of money records fetched by POST from the server, with pull-to-refresh and
 * load-more handled by a PtrClassicFrameLayout. onCreateView resets the collected rows, requests
 * the first page and wires the refresh and load-more handlers, each of which calls requestPage. A
 * successful reply is passed to mHandler as message 111, which appends the page to mls, advances
 * currPage and binds a single adapter over mls. currPage, mls and moneyRecordResponse are shared
 * by all these paths, so a refresh must clear mls and set currPage back to 1 before it requests
 * again.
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

public class FragmentMoneyRecord2 extends FragmentBase {
    private ListView lv_money_record;
    private HttpUtils mHttpUtils;
    private Myadapter adapter;
    private List<MoneyRecordResult> mlists;
    /**
     * Last reply handled by mHandler; load-more compares its total count with the rows in mls to
     * decide whether another page exists.
     */
    private MoneyRecordResponse moneyRecordResponse;
    private mySwipeRefreshLayout myRefreshListView;
    /**
     * Next page number to request, starting at 1. It grows only when mHandler handles a reply, so
     * after a failed request the same page is asked for again.
     */
    private int currPage = 1;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Every row received since the last reset. The adapter keeps this same list object, so rows
     * added here appear after notifyDataSetChanged.
     */
    private List<MoneyRecordResult> mls = new ArrayList<>();
    /**
     * Built with the default constructor, so it runs on the looper of the thread that creates the
     * fragment; the refresh and load-more handlers also use it to post their delayed work.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 111：资金记录请求成功，追加到列表并翻到下一页
                case 111:
                    // Example: once the page 1 reply is handled, currPage becomes 2, so the next
                    // load-more requests page "2".
                    currPage++;
                    moneyRecordResponse = (MoneyRecordResponse) msg.obj;
                    mlists = moneyRecordResponse.getList();
                    // mls holds every page received since the last reset. The one adapter is built
                    // over it, so the list always shows all rows loaded so far.
                    mls.addAll(mlists);
                    if (adapter == null) adapter = new Myadapter(getActivity(), mls);
                    // Load-more is switched on only once at least one row exists; an empty first
                    // page leaves it off.
                    if (mls != null && mls.size() > 0) {
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    } else {
                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                    }
                    adapter.notifyDataSetChanged();
                    // The adapter is attached to the list only once; later replies just notify it
                    // of new rows.
                    if (lv_money_record.getAdapter() == null) lv_money_record.setAdapter(adapter);
                    dismissCustomDialog();
                    break;
                default:
                    break;

            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHttpUtils = new HttpUtils();
        LoggerUtil.e("TAG", "======点击的时候onCreateView方法执行了========");
        if (mls != null) {
            mls.clear();
            currPage = 1;
        }

        LoadData();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_money_record_list, null);
        lv_money_record = view.findViewById(R.id.lv_money_record);
        ptrClassicFrameLayout = view.findViewById(R.id.pf_invest_going);

        setRefreshLoading();

        return view;

    }

    private void setRefreshLoading() {
        // A higher resistance means the finger must drag further to pull the header down.
        ptrClassicFrameLayout.setResistance(2.7f);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After 100 ms the header is closed at once, the rows are cleared and the list is
                // told to empty, then page 1 is requested again with state "6".
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrClassicFrameLayout.refreshComplete();
                        mls.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        String id = PreferenceUtil.readString(getActivity(), "user_info",
                                "userId");
                        String time = DateUtil.dateToString(new Date());
                        // 请求数据
                        currPage = 1;
                        requestPage(time, "97", id, currPage + "", "6");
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
                        // Example: a total of 14 with 12 rows loaded requests page currPage; a
                        // total of 12 with 12 loaded ends load-more with false. This reads
                        // moneyRecordResponse, so it relies on an earlier reply having been
                        // handled.
                        if (moneyRecordResponse.getTotleNum() > mls.size()) {

                            String id = PreferenceUtil.readString(getActivity(), "user_info",
                                    "userId");
                            String time = DateUtil.dateToString(new Date());
                            // 请求数据
                            requestPage(time, "97", id, currPage + "", "6");
                            // Load-more is marked complete as soon as the request is sent, before
                            // its reply arrives; the new rows appear later through mHandler.
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        } else {
                            ptrClassicFrameLayout.loadMoreComplete(false);
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * Configures a mySwipeRefreshLayout for the same list, using state "0" in its requests instead
     * of "6". It uses myRefreshListView, moneyRecordResponse and lv_money_record, so all three
     * must be set before it runs.
     */
    private void setMyRefreshListView() {
        // 设置顶部刷新时进度View（CircleProgressView）颜色的变化，顺次循环
        myRefreshListView.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // 为SwipeRefreshLayout下拉刷新设置触发距离
        myRefreshListView.setDistanceToTriggerSync(200);   //下拉多少距离触发事件
        // 设置进度View（CircleProgressView）样式（大小）
        myRefreshListView.setSize(SwipeRefreshLayout.LARGE);
        // 设置向上推动主内容区域并显示出进度View（CircleProgressView）开始和结束的起点和终点。
        myRefreshListView.setProgressViewOffset(true, 0, 50);
        // 进入界面自动刷新
        myRefreshListView.setRefreshing(true);
        // 3秒后收起刷新进度
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                myRefreshListView.setRefreshing(false);
            }
        }, 3000);
        // 设置刷新监听器
        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // 复写onRefresh()方法
            @Override
            public void onRefresh() {
                Toast.makeText(getActivity(), "refresh", Toast.LENGTH_SHORT).show();
                // After 1 s the spinner is hidden, all rows are dropped and page 1 is requested
                // again.
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myRefreshListView.setRefreshing(false);
                        mls.clear();
                        String id = PreferenceUtil.readString(getActivity(), "user_info",
                                "userId");
                        String time = DateUtil.dateToString(new Date());
                        // 请求数据
                        currPage = 1;
                        requestPage(time, "97", id, currPage + "", "0");
                    }
                }, 1000);
            }
        });
        // This compares the size of the last page received, not of every row loaded, with the
        // server total, so it ends loading only when one page held every record.
        if (mlists != null && mlists.size() == moneyRecordResponse.getTotleNum()) {
            myRefreshListView.setLoading(false);
        } else {
            myRefreshListView.setOnLoadListener(new mySwipeRefreshLayout.OnLoadListener() {
                @Override
                public void onLoad() {
                    myRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Another page is requested only if the last page had rows; an empty
                            // page ends loading and shows a message saying there is no more data.
                            if (mlists != null && mlists.size() > 0) {
                                // 从网络获取下一页数据
                                String id = PreferenceUtil.readString(getActivity(), "user_info",
                                        "userId");
                                String time = DateUtil.dateToString(new Date());
                                requestPage(time, "97", id, currPage + "", "0");
                                myRefreshListView.setLoading(false);
                            } else {
                                // 加载完数据设置为不加载状态，将加载进度收起来
                                myRefreshListView.setLoading(false);
                                ToastUtil.show(getActivity(), "没有更多数据了");
                            }
                        }
                    }, 1500);
                }
            });
        }

        lv_money_record.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // 监听滚动条
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Swipe-refresh is enabled only while the first row is at the top, so a downward
                // drag in the middle of the list scrolls it.
                if (firstVisibleItem == 0) {
                    // 设置是否可以刷新
                    myRefreshListView.setEnabled(true);
                } else {
                    myRefreshListView.setEnabled(false);
                }


            }

        });
    }

    /**
     * Requests page currPage with state "6", stamping the request with the current time and the
     * stored user id.
     */
    private void LoadData() {
        String id = PreferenceUtil.readString(getActivity(), "user_info",
                "userId");
        String time = DateUtil.dateToString(new Date());
        // 请求数据
        requestPage(time, "97", id, currPage + "", "6");

    }

    /**
     * Sends one page request. The same five values go both into the map used to compute the _s key
     * and into the body, so the two must stay identical or _s will not match what is sent.
     */
    private void requestPage(String _t, String OPT, String id, String currPage, String state) {
        // This dialog is dismissed in onFailure and when a reply arrives.
        showCustomDialog("");
        Map<String, String> map = new HashMap<String, String>();
        map.put("_t", _t);
        map.put("OPT", OPT);
        map.put("id", id);
        map.put("currPage", currPage);
        map.put("state", state);
        // GetKeyUtils derives _s from the map of all five parameters.
        String _s = GetKeyUtils.getKey(map);
        RequestParams params = new RequestParams();
        params.addBodyParameter("_t", _t);
        params.addBodyParameter("OPT", OPT);
        params.addBodyParameter("id", id);
        params.addBodyParameter("currPage", currPage);
        params.addBodyParameter("state", state);
        params.addBodyParameter("_s", _s);
        LoggerUtil.e("TAG", "=====_t====" + _t);
        LoggerUtil.e("TAG", "=====OPT====" + OPT);
        LoggerUtil.e("TAG", "=====id====" + id);
        LoggerUtil.e("TAG", "=====currPage====" + currPage);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dismissCustomDialog();
                        LoggerUtil.e("TAG", "服务器连接失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LoggerUtil.e("TAG", "====请求资金记录成功返回数据222222====" + responseInfo.result);
                        dismissCustomDialog();
                        if (responseInfo.result != null) {
                            // This local variable shadows the field; the field is set only when
                            // mHandler handles the message.
                            MoneyRecordResponse moneyRecordResponse = new Gson().fromJson(responseInfo.result, MoneyRecordResponse.class);
                            if (moneyRecordResponse != null) {
                                // Only a positive error code counts as success. "-100" means the
                                // login has expired: the stored user_info is cleared, the login
                                // screen opens and this activity finishes. Any other code shows
                                // the failure text.
                                if (Integer.parseInt(moneyRecordResponse.getError()) > 0) {
                                    Message msg = Message.obtain();
                                    msg.what = 111;
                                    msg.obj = moneyRecordResponse;
                                    mHandler.sendMessage(msg);
                                } else {
                                    if ("-100".equals(moneyRecordResponse.getError())) {
                                        LoggerUtil.e("TAG", "=====登录失效===");
                                        // 清空SharedPreferences里面的数据
                                        PreferenceUtil.clean(
                                                getActivity(), "user_info");
                                        // 跳转到登录界面
                                        startActivity(new Intent(getActivity(),
                                                LoginActivity.class));
                                        // 关闭界面
                                        getActivity().finish();
                                    } else {
                                        ToastUtil.show(getActivity(), "服务器连接失败");
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Adapter over the list passed in. It keeps a reference to that list, so rows added to mls
     * show up after notifyDataSetChanged.
     */
    class Myadapter extends BaseAdapter {
        private Context mContext;
        private List<MoneyRecordResult> mlists;

        public Myadapter(Context mContext, List<MoneyRecordResult> mlists) {
            this.mContext = mContext;
            this.mlists = mlists;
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
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // A new row view is inflated only when none is recycled; its three text views are
            // cached in a ViewHolder on the tag so reuse skips findViewById.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.property_money_record_list_item, null);
                vh.tv_touzi = convertView.findViewById(R.id.tv_touzi);
                vh.tv_days = convertView.findViewById(R.id.tv_days);
                vh.tv_money = convertView.findViewById(R.id.tv_money);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv_touzi.setText(mlists.get(position).getOperation_remark());
            vh.tv_days.setText(mlists.get(position).getTime());
            // 类型1、4显示为收入（+），类型2、3显示为支出（-）
            int type = mlists.get(position).getType();
            // "###,###.00" groups thousands and keeps two decimals, e.g. 1234.5 becomes
            // "1,234.50". Amounts of 1 or less skip the formatter and use the plain double text,
            // so 0.5 shows as "+0.5" for an income type.
            DecimalFormat df = new DecimalFormat("###,###.00");
            if (type == 1) {
                if (mlists.get(position).getAmount() > 1) {
                    vh.tv_money.setText("+" + df.format(mlists.get(position).getAmount()));
                } else {
                    vh.tv_money.setText("+" + mlists.get(position).getAmount());
                }
            } else if (type == 2) {
                if (mlists.get(position).getAmount() > 1) {
                    vh.tv_money.setText("-" + df.format(mlists.get(position).getAmount()));
                } else {
                    vh.tv_money.setText("-" + mlists.get(position).getAmount());
                }

            } else if (type == 3) {
                if (mlists.get(position).getAmount() > 1) {
                    vh.tv_money.setText("-" + df.format(mlists.get(position).getAmount()));
                } else {
                    vh.tv_money.setText("-" + mlists.get(position).getAmount());
                }
            } else if (type == 4) {
                if (mlists.get(position).getAmount() > 1) {
                    vh.tv_money.setText("+" + df.format(mlists.get(position).getAmount()));
                } else {
                    vh.tv_money.setText("+" + mlists.get(position).getAmount());
                }
            }

            return convertView;
        }

        /**
         * Caches a row's three text views so a recycled view can be filled without looking them up
         * again.
         */
        class ViewHolder {
            private TextView tv_touzi;
            private TextView tv_days;
            private TextView tv_money;
        }
    }
}
