/*
 * Pages through the articles of one category, whose id comes from the intent, and shows them in a
 * pull-to-refresh list. currentPage is raised before each request and lowered again on failure.
 * Page 1 clears lists and builds the adapter and handlers, and later pages append to lists. A pull
 * resets to page 0 and reloads. Load-more asks for the next page only while totalNum is greater
 * than the number of items held. loadMoreHandler messages tell the adapter to redraw and end the
 * refresh or load-more state.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.renridor.app.adapter.HelpCenterSecondAdapter;
import com.renridor.app.bean.HelpCenterSecondBean;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现二级列表
 *
 */
public class FindSecondActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lv_helpe_center_second)
    private ListView lv_helpe_center_second;
    @ViewInject(R.id.tv_head_title)
    private TextView tv_head_title;
    @ViewInject(R.id.ll_head_back)
    private LinearLayout ll_head_back;
    @ViewInject(R.id.tv_head_title_right)
    private TextView tv_head_title_right;
    @ViewInject(R.id.pf_more_find)
    private PtrClassicFrameLayout ptrClassicFrameLayout;

    HelpCenterSecondAdapter articleAdapter;
    // "0" until a page's total arrives, so load-more and taps never read a missing total.
    String id, title, totalNum = "0";
    /**
     * Message 100 ends a load-more, and 200 ends a pull refresh and turns load-more back on. Page
     * 1 sends 200 and then 100.
     */
    Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    articleAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    break;
                case 200:
                    articleAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * The last page requested, where 0 means none yet.
     */
    int currentPage = 0;
    /**
     * The adapter is built on this same list, so pages appended by parseJson show after
     * notifyDataSetChanged. smallLists holds only the page just parsed.
     */
    List<HelpCenterSecondBean> lists = new ArrayList<HelpCenterSecondBean>();
    List<HelpCenterSecondBean> smallLists = new ArrayList<HelpCenterSecondBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpcenter_second);
        ViewUtils.inject(this);

        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // Starts from an empty list at page 0, so the first request asks for page 1.
        lists.clear();
        currentPage = 0;
        initData();
        initTitle();
    }


    private void initTitle() {
        tv_head_title.setText(title);
        tv_head_title_right.setVisibility(View.GONE);
        ll_head_back.setVisibility(View.VISIBLE);
        ll_head_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Raises currentPage before building the request, so it asks for the next page. For example,
     * after page 2 it becomes 3. currPage and id are signed with _t and OPT, and the body carries
     * the same values plus _s.
     */
    private void initData() {
        showCustomDialog("");
        currentPage = currentPage + 1;
        String _t = DateUtil.dateToString(new Date());
        int OPT = 189;
        Map<String, String> map = new HashMap<String, String>();
        map.put("_t", _t);
        map.put("OPT", OPT + "");
        map.put("currPage", currentPage + "");
        map.put("id", id);
        String _s = GetKeyUtils.getKey(map);
        RequestParams params = new RequestParams();
        params.addBodyParameter("_t", _t);
        params.addBodyParameter("OPT", OPT + "");
        params.addBodyParameter("currPage", currentPage + "");
        params.addBodyParameter("id", id);
        params.addBodyParameter("_s", _s);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissCustomDialog();
                LoggerUtil.e("result", responseInfo.result);
                parseJson(responseInfo.result);
                // Page 1 builds articleAdapter before either message is sent, so the handler never
                // sees a null adapter.
                if (currentPage == 1) {
                    initLv();
                    loadMoreHandler.sendEmptyMessage(200);
                }
                loadMoreHandler.sendEmptyMessage(100);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissCustomDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_error_tip), Toast.LENGTH_SHORT).show();
                // The page was not loaded: ask for it again next time, and end the pull or load-more.
                currentPage = currentPage - 1;
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    private void initLv() {
        articleAdapter = new HelpCenterSecondAdapter(getApplicationContext(), lists);
        lv_helpe_center_second.setAdapter(articleAdapter);

        // Sets how hard the list must be pulled before a refresh starts.
        ptrClassicFrameLayout.setResistance(2.7f);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // 下拉刷新
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Setting 0 here makes initData request page 1, so parseJson clears lists
                        // and initLv builds a fresh adapter.
                        currentPage = 0;
                        initData();
                    }
                }, 100);
            }
        });

        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {

            @Override
            public void loadMore() {
                // 上拉加载
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // For example, with totalNum "25" and 20 items held, the next page is
                        // requested. At 25 of 25, load-more ends with no more data.
                        if (Integer.parseInt(totalNum) > lists.size()) {
                            initData();
                        } else {
                            ptrClassicFrameLayout.loadMoreComplete(false);
                        }
                    }
                }, 100);
            }

        });
        lv_helpe_center_second.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // A tap opens an article only if its position is inside both the server total and
                // the items held.
                if (position < Integer.parseInt(totalNum) && position < lists.size()) {
                    Intent intent = new Intent(getApplicationContext(), InvestWebViewActivity.class);
                    intent.putExtra("content", lists.get(position).getContent());
                    intent.putExtra("title", lists.get(position).getTitle());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * totalNum is overwritten from "totleNum" on every page. If "list" or "totleNum" is missing,
     * getString throws, the exception is only printed, and lists is unchanged. When error is
     * negative, smallLists is still the list emptied after the last append, so nothing is added.
     */
    private void parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String list = object.getString("list");
            totalNum = object.getString("totleNum");
            Gson gson = new Gson();
            if (Integer.parseInt(object.getString("error")) >= 0)
                smallLists = gson.fromJson(list, new TypeToken<List<HelpCenterSecondBean>>() {
                }.getType());
            // Page 1 clears the old items first, so a refresh replaces the list instead of adding
            // to it.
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
     * Used to run the refresh and load-more work 100 ms after the gesture.
     */
    static Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
        }

        ;
    };

}
