/*
 * Fetches a list of categories from Url.HOST with a signed POST and shows them in a list. Tapping
 * a row opens either a web page or FindSecondActivity for that category. opt and title are
 * protected, so a subclass can run the same flow for another list by giving them other values.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.renridor.app.adapter.FindMoreAdapter;
import com.renridor.app.bean.FindFirstBean;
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
 * 发现头
 *
 */
public class FindFirstActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lv_about_us)
    private ListView lv_about_us;
    @ViewInject(R.id.tv_head_title)
    private TextView tv_head_title;
    @ViewInject(R.id.ll_head_back)
    private LinearLayout ll_head_back;
    @ViewInject(R.id.tv_head_title_right)
    private TextView tv_head_title_right;
    /**
     * Replaced as a whole by parseJson. It stays empty when the reply has a negative error or
     * cannot be parsed.
     */
    List<FindFirstBean> lists = new ArrayList<FindFirstBean>();
    /** The call that lists the categories and the screen's title: HelpCenterFirstActivity sets its own. */
    protected int opt = 188;
    protected String title = "发现";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        ViewUtils.inject(this);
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
     * Signs _t and OPT with GetKeyUtils.getKey and sends the same values with the signature in _s,
     * so the body must match the signed map. Both callbacks close the dialog.
     */
    protected void initData() {
        showCustomDialog("");
        String _t = DateUtil.dateToString(new Date());
        Map<String, String> map = new HashMap<String, String>();
        map.put("_t", _t);
        map.put("OPT", opt + "");
        String _s = GetKeyUtils.getKey(map);
        RequestParams params = new RequestParams();
        params.addBodyParameter("_t", _t);
        params.addBodyParameter("OPT", opt + "");
        params.addBodyParameter("_s", _s);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissCustomDialog();

                parseJson(responseInfo.result);
                // The adapter and the tap handling are set up only when at least one category
                // arrived. An empty reply leaves the list blank.
                if (lists.size() > 0) {
                    initLv();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissCustomDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_error_tip), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A tap is routed by the row's display name. "出借教育" opens Url.FIND_ACTIVITY in
     * CommonUrlWebViewActivity with its header shown. Any other name opens FindSecondActivity with
     * that category's id, and the name becomes the title.
     */
    private void initLv() {
        FindMoreAdapter adapter = new FindMoreAdapter(getApplicationContext(), lists);
        lv_about_us.setAdapter(adapter);
        lv_about_us.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lists.get(position).getName().equals("出借教育")) {
                    Intent intent = new Intent(getApplicationContext(), CommonUrlWebViewActivity.class);
                    intent.putExtra("url", Url.FIND_ACTIVITY);
                    intent.putExtra("title", "出借教育");
                    intent.putExtra(EvaluationGradeWebViewActivity.SHOWTITLETAG, true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), FindSecondActivity.class);
                    intent.putExtra("id", lists.get(position).getId());
                    intent.putExtra("title", lists.get(position).getName());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * "list" is read before error is checked, so a reply without it throws. The JSONException is
     * only printed and lists stays unchanged. Gson replaces lists only when error is zero or more.
     */
    private void parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String list = object.getString("list");
            Gson gson = new Gson();
            if (Integer.parseInt(object.getString("error")) >= 0)
                lists = gson.fromJson(list, new TypeToken<List<FindFirstBean>>() {
                }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
