/*
 * Shows the investment records of one loan as a paged list, with pull-down refresh, load-more and
 * three summary counts. newInstance puts the borrowId in the arguments; onCreateView reads it,
 * resets paging and calls initData, which posts a signed request for the next page. On success
 * parseJson merges that page into lists and updates the count strings, initNum shows the counts,
 * and on the first page initLv builds the adapter and the pull handlers. The page counter, lists
 * and totalNum are shared by these steps and the pull callbacks, and loadMoreHandler ends the
 * refresh or load-more animation after the list is redrawn.
 */
package com.renridor.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.renridor.app.R;
import com.renridor.app.adapter.InvestRecordAdapter;
import com.renridor.app.bean.InvestRecordBean;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情信息,投资记录页面
 */
public class FragmentDetailRecord extends Fragment {
    /**
     * The key of the loan's borrowId in the arguments (newInstance sets it, onCreateView reads it).
     */
    public static final String ARGUMENT = "borrowId";
    @ViewInject(R.id.ll_company_invest_record)
    private LinearLayout ll_company_invest_record;     //总布局
    @ViewInject(R.id.tv_invest_record_read)
    private TextView tv_invest_record_read;        //已阅人数
    @ViewInject(R.id.tv_invest_record_buy)
    private TextView tv_invest_record_buy;         //已购买人数
    @ViewInject(R.id.tv_average_money)
    private TextView tv_average_money;             //人均投资额
    @ViewInject(R.id.pf_invest_company_record)
    private PtrClassicFrameLayout ptrClassicFrameLayout;    //上拉加载,下拉刷新页面框
    @ViewInject(R.id.lv_invest_company_record)
    private ListView lv_invest_company_record;      //显示投资记录列表
    /**
     * Main-thread handler used only to delay the pull callbacks by 100 ms before initData runs.
     */
    Handler handler = new Handler();

    /*
    处理加载更多与刷新完成的消息
     */
    Handler loadMoreHandler = new Handler() {
        // Message 100 redraws the list and closes load-more with more data still allowed; 200
        // redraws, ends the pull-down refresh and turns load-more back on. For page 1 onSuccess
        // sends 200 and then 100, so both indicators are reset.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    investAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    break;
                case 200:
                    investAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                    break;
            }
        }
    };

    //借款ID
    String borrowId;
    /**
     * Last page requested. initData increments it before sending, so 0 means nothing has been
     * asked yet and the first request is page 1.
     */
    int page = 0;
    InvestRecordAdapter investAdapter;
    /**
     * All records loaded so far, and the same list object the adapter is built on in initLv;
     * parseJson clears it when page 1 arrives and appends every later page.
     */
    List<InvestRecordBean> lists = new ArrayList<InvestRecordBean>();
    /**
     * Holds only the page just parsed, and is emptied once it has been copied into lists.
     */
    List<InvestRecordBean> smallLists = new ArrayList<InvestRecordBean>();
    //已读人数
    String read_count = "0";
    //总人数
    String totalNum = "0";
    //平均投资金额
    String avg_invest_amount = "0";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_record, container, false);
        ViewUtils.inject(this, view);
        Bundle bundle = this.getArguments();
        //接收借款详情传递的参数borrowId
        if (bundle != null) {
            borrowId = bundle.getString(ARGUMENT);
        }
        /*
        初始化数据
         */
        lists.clear();
        // Reset before initData so the first request asks for page 1 even when the view is
        // recreated on the same fragment instance, whose fields persist.
        page = 0;
        initData();
        return view;

    }


    /*
    根据借款ID创建fragment
     */
    public static FragmentDetailRecord newInstance(String borrowId) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, borrowId);
        FragmentDetailRecord fragmentDetailRecord = new FragmentDetailRecord();
        fragmentDetailRecord.setArguments(bundle);
        return fragmentDetailRecord;
    }

    private void initData() {

        // Advanced first, so currPage carries the page being requested; onFailure steps it back so
        // the same page is asked for again.
        page++;
        String timestamp = DateUtil.dateToString(new Date());
        // The same fields go into this map for GetKeyUtils.getKey and into the body below, with
        // the key sent as _s. The map and the body must be changed together when a field is added
        // or altered.
        Map<String, String> param = new HashMap<String, String>();
        param.put("_t", timestamp);
        param.put("OPT", "12");
        param.put("currPage", "" + page);
        param.put("borrowId", borrowId);
        String key = GetKeyUtils.getKey(param);

        RequestParams params = new RequestParams();
        params.addBodyParameter("_t", timestamp);
        params.addBodyParameter("OPT", "12");
        params.addBodyParameter("currPage", "" + page);
        params.addBodyParameter("borrowId", borrowId);
        params.addBodyParameter("_s", key);

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // parseJson must run first, because initNum shows the strings it sets and
                        // the size test sees the merged page. Example: a first page of 10 records
                        // leaves page at 1, so initLv builds the adapter and messages 200 then 100
                        // follow; page 2 sends only 100. If lists is empty, no message is sent.
                        parseJson(responseInfo.result);
                        ll_company_invest_record.setVisibility(View.VISIBLE);
                        initNum();
                        if (lists.size() > 0) {
                            if (page == 1) {
                                initLv();
                                loadMoreHandler.sendEmptyMessage(200);
                            }
                            loadMoreHandler.sendEmptyMessage(100);
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // getActivity and getResources need an attached fragment, so nothing is
                        // done once it has been detached.
                        if (!isAdded()) {
                            return;
                        }
                        // The page asked for is asked again next time; the refresh or load more ends.
                        page--;
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        Toast.makeText(getActivity(), getResources().getString(R.string.data_error_tip), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /*
    设置投资人数,已阅人数,平均投资额度
     */
    private void initNum() {
        // Shows the strings as received; before any response they are "0".
        tv_invest_record_read.setText(read_count);
        tv_invest_record_buy.setText(totalNum);
        tv_average_money.setText(avg_invest_amount);
    }

    /*
    利用投资记录适配器,显示投资信息
     */
    private void initLv() {
        // Reached only for page 1, so each refresh builds a new adapter over the same lists
        // object.
        investAdapter = new InvestRecordAdapter(getActivity(), lists);
        lv_invest_company_record.setAdapter(investAdapter);
        ptrClassicFrameLayout.setResistance(2.7f);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page to 0 makes initData ask for page 1, and parseJson then clears
                // lists before adding that page.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        initData();
                    }
                }, 100);
            }
        });

        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // totalNum is compared with the number of records held. With totalNum "25"
                        // and 20 loaded, the next page is fetched; with 25 loaded, load-more ends
                        // with no more data.
                        if (Integer.parseInt(totalNum) > lists.size()) {
                            initData();
                        } else {
                            ptrClassicFrameLayout.loadMoreComplete(false);
                        }
                    }
                }, 100);
            }
        });
    }

    private void parseJson(String resultJosn) {
        try {
            // org.json getString throws JSONException on a missing key, so parsing stops at the
            // first absent field and lists is left untouched; counts read before that point keep
            // their new values.
            JSONObject jsonObject = new JSONObject(resultJosn);
            String list = jsonObject.getString("list");
            read_count = jsonObject.getString("read_count");
            totalNum = jsonObject.getString("totalNum");
            avg_invest_amount = jsonObject.getString("avg_invest_amount");
            Gson gson = new Gson();
            // A negative error code leaves smallLists empty, so nothing is appended, although page
            // 1 still clears lists.
            if (Integer.parseInt(jsonObject.getString("error")) >= 0) {
                smallLists = gson.fromJson(list,
                        new TypeToken<List<InvestRecordBean>>() {
                        }.getType());
            }

            if (page == 1) {
                lists.clear();
            }
            lists.addAll(smallLists);
            // Emptied so that a later response with a negative error code appends nothing.
            smallLists.clear();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
