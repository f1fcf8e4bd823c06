/*
 * Shows a paged list of money records for the user whose id is stored under "user_info", with
 * pull-to-refresh and load-more. onCreateView resets paging and requests page one, then
 * requestPage builds a signed POST and sends it through mHttpUtils. A parsed success response goes
 * to mHandler as message 111; the handler appends that page's rows to mls, advances currPage and
 * refreshes the one adapter built over mls. mls, currPage and the last response are shared by the
 * refresh, load-more and handler paths, and they must agree on them. An error code of "-100"
 * clears the stored user info and opens the login screen instead.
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
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMoneyRecord1 extends FragmentBase{

    private ListView lv_money_record;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private List<MoneyRecordResult> mlists;
    private Myadapter adapter;
    private MoneyRecordResponse moneyRecordResponse;
    private int currPage=1;
    private mySwipeRefreshLayout myRefreshListView;
    private HttpUtils mHttpUtils;
    /**
     * Holds every row loaded so far across pages; the adapter reads this same list, so clearing or
     * appending here changes what the list shows.
     */
    private List<MoneyRecordResult> mls=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mHttpUtils=new HttpUtils();
        LoggerUtil.e("TAG","======点击的时候onCreateView方法执行了========");
        // A recreated view starts again from page one instead of appending to the rows of an
        // earlier view. The request is sent before the views are inflated; its result reaches the
        // views only through mHandler.
        if(mls!=null){
            mls.clear();
            currPage=1;
        }
        LoadData();
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_money_record_list, null);
        lv_money_record = view.findViewById(R.id.lv_money_record);
        ptrClassicFrameLayout = view.findViewById(R.id.pf_invest_going);
        setRefreshLoading();
        return view;
    }

    private void setRefreshLoading() {
        // Sets how hard the user must pull before the header moves.
        ptrClassicFrameLayout.setResistance(2.7f);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // After a 100 ms delay the header is closed, the rows are emptied and shown as
                // empty, and page one is requested again. currPage must be reset before the
                // request because the handler increments it on success.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrClassicFrameLayout.refreshComplete();
                        mls.clear();
                        if(adapter!=null) adapter.notifyDataSetChanged();
                        String userId = PreferenceUtil.readString(getActivity(),"user_info",
                                "userId");
                        String date_t = DateUtil.dateToString(new Date());
                        currPage=1;
                        requestPage(date_t, "97", userId, currPage+"", "0");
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
                        // moneyRecordResponse is the last page received, so its total is compared
                        // with the rows held. For example, a total of 25 with 20 rows loaded
                        // requests currPage, which the handler already advanced to the next page.
                        // loadMoreComplete(true) runs as soon as the request is sent, not when it
                        // answers.
                        if(moneyRecordResponse.getTotleNum()>mls.size()){
                            String userId = PreferenceUtil.readString(getActivity(),"user_info",
                                    "userId");
                            String date_t = DateUtil.dateToString(new Date());
                            requestPage(date_t, "97", userId, currPage+"", "0");

                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }else{
                            ptrClassicFrameLayout.loadMoreComplete(false);
                        }


                    }
                }, 100);
            }
        });

    }
    private void setMyRefreshListView() {

        // 改变加载显示的颜色
        myRefreshListView.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //// 设置手指在屏幕下拉多少距离会触发下拉刷新
        myRefreshListView.setDistanceToTriggerSync(200);
        //// 设定下拉圆圈的大小
        myRefreshListView.setSize(0);
        //// 设置下拉圆圈的位置
        myRefreshListView.setProgressViewOffset(true, 0, 50);
        myRefreshListView.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                myRefreshListView.setRefreshing(false);
            }
        }, 3000);
        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Toast.makeText(getActivity(), "refresh", Toast.LENGTH_SHORT).show();
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myRefreshListView.setRefreshing(false);
                        mls.clear();
                        String userId = PreferenceUtil.readString(getActivity(),"user_info",
                                "userId");
                        String date_t = DateUtil.dateToString(new Date());
                        currPage=1;
                        requestPage(date_t, "97", userId, currPage+"", "0");

                    }
                }, 1000);

            }
        });

        if (mlists == null || mlists.size() != moneyRecordResponse.getTotleNum()) {
            myRefreshListView.setOnLoadListener(new mySwipeRefreshLayout.OnLoadListener() {
                @Override
                public void onLoad() {
                    myRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 加载网络数据
                            if (mlists != null && mlists.size() > 0) {
                                String userId = PreferenceUtil.readString(getActivity(),"user_info",
                                        "userId");
                                String date_t = DateUtil.dateToString(new Date());
                                requestPage(date_t, "97", userId, currPage+"", "0");
                                myRefreshListView.setLoading(false);
                            }else {
                                myRefreshListView.setLoading(false);
                                ToastUtil.show(getActivity(),"没有更多数据了");


                            }


                        }
                    }, 1500);
                }
            });
        } else {
            // 隐藏进度条
            myRefreshListView.setLoading(false);
        }

        lv_money_record.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 只有列表在顶部时才允许下拉刷新
                if(firstVisibleItem == 0)
                    myRefreshListView.setEnabled(true);
                else
                    myRefreshListView.setEnabled(false);
            }
        });
    }



    /**
     * Runs on the thread that created the fragment, so the UI updates from the network callback
     * happen there. Only message code 111 is handled, and its obj must be a MoneyRecordResponse.
     */
    private  Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==111) {
                // currPage always names the next page to fetch. After page 1 arrives it becomes 2,
                // so the next load-more asks for page 2.
                currPage++;
                // Kept so load-more can compare the reported total with the number of rows loaded.
                moneyRecordResponse = (MoneyRecordResponse) msg.obj;
                mlists = moneyRecordResponse.getList();
                // The rows accumulate in mls; the one adapter is built over that same list, so
                // clearing mls also empties what the adapter shows.
                mls.addAll(mlists);
                if(adapter==null) adapter = new Myadapter(getActivity(), mls);
                // Load-more is enabled only once at least one row is held. An empty first page
                // leaves it off.
                if (mls != null && mls.size() > 0 ) {
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                } else {
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                }
                adapter.notifyDataSetChanged();
                // The adapter is attached only on the first page; later pages only need
                // notifyDataSetChanged on the shared list.
                if(lv_money_record.getAdapter()==null) lv_money_record.setAdapter(adapter);
                dismissCustomDialog();

            }
        }
    };
    /**
     * Requests the page held in currPage, which is 1 on first creation, with the current time and
     * the stored user id.
     */
    private void LoadData() {
        String userId = PreferenceUtil.readString(getActivity(),"user_info",
                "userId");
        String date_t = DateUtil.dateToString(new Date());
        requestPage(date_t, "97", userId, currPage+"", "0");
    }

    /**
     * The same five fields go into both the map and the body. GetKeyUtils derives a key from the
     * map, and that key is sent as _s, so the two sets must match. Every path through this method
     * shows the progress dialog and then dismisses it: on failure, on any response, or when no
     * network is found.
     */
    private void requestPage(String date_t, String OPT, String id, String currPage, String state) {
        showCustomDialog("");
        Map<String, String> map = new HashMap<>();
        map.put("_t", date_t);
        map.put("OPT", OPT);
        map.put("id", id);
        map.put("currPage", currPage);
        map.put("state", state);
        String key = GetKeyUtils.getKey(map);
        //请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("_t", date_t);
        params.addBodyParameter("OPT", OPT);
        params.addBodyParameter("id", id);
        params.addBodyParameter("currPage", currPage);
        params.addBodyParameter("state", state);
        params.addBodyParameter("_s", key);
        LoggerUtil.e("TAG", "=====_t===="+date_t);
        LoggerUtil.e("TAG", "=====OPT===="+OPT);
        LoggerUtil.e("TAG", "=====id===="+id);
        LoggerUtil.e("TAG", "=====currPage===="+currPage);
        // With no network no request is sent; only the dialog is closed and a toast is shown.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // A transport failure leaves mls and currPage unchanged, so a later refresh or
                    // load-more retries the same page.
                    dismissCustomDialog();
                    ToastUtil.show(getActivity(), "服务器连接失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LoggerUtil.e("TAG", "====请求资金记录成功返回数据===="+responseInfo.result);
                    dismissCustomDialog();
                    if(responseInfo.result!=null){
                        // This local response shadows the field. The field is updated only when
                        // the handler receives the message, so every state change stays on the
                        // handler's thread.
                        MoneyRecordResponse moneyRecordResponse=new Gson().fromJson(responseInfo.result,MoneyRecordResponse.class);
                        if(moneyRecordResponse!=null){
                            // The error string is read as a number. Any positive value is treated
                            // as success, "-100" means the login has expired, and anything else
                            // shows a connection-failure toast. A null response body or a null
                            // parse result does nothing.
                            int error=Integer.parseInt(moneyRecordResponse.getError());
                            if(error>0){
                                //正常返回
                                Message msg=Message.obtain();
                                msg.what=111;
                                msg.obj=moneyRecordResponse;
                                mHandler.sendMessage(msg);
                            }else if("-100".equals(moneyRecordResponse.getError())){
                                //登录失效
                                LoggerUtil.e("TAG", "=====登录失效===");

                                // Clears the stored user info, opens LoginActivity and finishes
                                // the host activity.
                                PreferenceUtil.clean(getActivity(),"user_info");
                                startActivity(new Intent(getActivity(),LoginActivity.class));
                                getActivity().finish();

                            }else {
                                ToastUtil.show(getActivity(), "服务器连接失败");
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
     * Holds the list it was given rather than a copy, so it reflects mls directly.
     */
    class Myadapter extends BaseAdapter{

        private Context mContext;
        private List<MoneyRecordResult> mlists;
        public  Myadapter(Context context,List<MoneyRecordResult> mlists){
            this.mContext=context;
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
            // The row position doubles as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;

            // Reused rows bring their ViewHolder in the tag and skip inflating. New rows inflate
            // the item layout once and store their three TextViews in the tag.
            if(convertView!=null){
                //有可以被复用的view
                mHolder=(ViewHolder) convertView.getTag();
            }else {
                //描述item布局
                mHolder=new ViewHolder();
                //创建复用view
                convertView= LayoutInflater.from(mContext).inflate(R.layout.property_money_record_list_item,null);
                //描述内容view的ID
                mHolder.tv_touzi=convertView.findViewById(R.id.tv_touzi);
                mHolder.tv_days=convertView.findViewById(R.id.tv_days);
                mHolder.tv_money=convertView.findViewById(R.id.tv_money);
                //标识复用的view
                convertView.setTag(mHolder);

            }

            mHolder.tv_touzi.setText(mlists.get(position).getOperation_remark());
            mHolder.tv_days.setText(mlists.get(position).getTime());
            //根据资金记录类型type值显示正负号：1、4 为“+”，2、3 为“-”
            int type=mlists.get(position).getType();
            // A new formatter is built for every row bound.
            DecimalFormat myformat = new DecimalFormat();
            myformat.applyPattern("###,###.00");
            if(type==1){
                // Amounts above 1 use grouping and two decimals, so 12345.6 becomes "+12,345.60".
                // Amounts of 1 or less are appended in Java's default string form instead, so 0.5
                // becomes "+0.5". That avoids the pattern's empty integer part, which would give
                // "+.50".
                if(mlists.get(position).getAmount()>1){
                    mHolder.tv_money.setText("+"+myformat.format(mlists.get(position).getAmount()));
                }else {
                    mHolder.tv_money.setText("+"+mlists.get(position).getAmount());
                }

            }else if(type==2){
                // Types 2 and 3 get a minus sign, with the same rule for amounts above and below
                // 1.
                if(mlists.get(position).getAmount()>1){
                    mHolder.tv_money.setText("-"+myformat.format(mlists.get(position).getAmount()));
                }else {
                    mHolder.tv_money.setText("-"+mlists.get(position).getAmount());
                }
            }else if(type==3){
                if(mlists.get(position).getAmount()>1){
                    mHolder.tv_money.setText("-"+myformat.format(mlists.get(position).getAmount()));
                }else {
                    mHolder.tv_money.setText("-"+mlists.get(position).getAmount());
                }
            }else if(type==4){
                // Type 4 is shown with a plus like type 1. Any other type value leaves tv_money
                // with whatever text the reused row already had.
                if(mlists.get(position).getAmount()>1){
                    mHolder.tv_money.setText("+"+myformat.format(mlists.get(position).getAmount()));
                }else {
                    mHolder.tv_money.setText("+"+mlists.get(position).getAmount());
                }
            }
            return convertView;
        }
        /**
         * Caches the three TextViews of one row so getView does not search the layout again on
         * reuse.
         */
        class ViewHolder{
            private TextView tv_touzi;
            private TextView tv_days;
            private TextView tv_money;
        }
    }

}
