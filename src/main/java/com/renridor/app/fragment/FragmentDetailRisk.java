/*
 * Loads the risk review text and the list of risk pictures for one loan and shows them once per
 * view. newInstance puts the borrowId in the arguments; onCreateView reads it and calls initData,
 * which posts one signed request. On success parseJson fills auditSuggest and lists, initGv binds
 * the pictures to the grid, and the text is rendered as HTML. Tapping a picture opens
 * ImageDetailActivity with that entry's images.
 */
package com.renridor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.renridor.app.ImageDetailActivity;
import com.renridor.app.R;
import com.renridor.app.adapter.InvestRiskPicAdapter;
import com.renridor.app.bean.InvestRiskBean;
import com.renridor.app.customview.NoScrollGridView;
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
 * 详情信息,投资风险页面
 */
public class FragmentDetailRisk extends Fragment {
    /**
     * The key of the loan's borrowId in the arguments (newInstance sets it, onCreateView reads it).
     */
    public static final String ARGUMENT = "borrowId";
    @ViewInject(R.id.tv_detail_risk_info)
    private TextView tv_detail_risk_info;       //风险页面详情信息
    @ViewInject(R.id.gv_company_risk_pics)
    private NoScrollGridView gv_company_risk_pics;      //风险页面展示图展示

    //从后台获取的风险信息
    String auditSuggest = "";
    //风险信息列表
    List<InvestRiskBean> lists = new ArrayList<>();

    String borrowId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_risk, container, false);
        ViewUtils.inject(this, view);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            borrowId = bundle.getString(ARGUMENT);
        }
        // Runs on every view creation, so a recreated view asks the server again.
        initData();
        return view;
    }

    public static FragmentDetailRisk newInstance(String borrowId) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, borrowId);
        FragmentDetailRisk fragmentDetailRisk = new FragmentDetailRisk();
        fragmentDetailRisk.setArguments(bundle);
        return fragmentDetailRisk;
    }

    private void initData() {

        String timestamp = DateUtil.dateToString(new Date());
        // This map feeds GetKeyUtils.getKey; the body repeats the same three fields and adds the
        // key as _s, so the two must be kept in step.
        Map<String, String> param = new HashMap<>();
        param.put("_t", timestamp);
        param.put("OPT", "182");
        param.put("borrowId", borrowId);
        String key = GetKeyUtils.getKey(param);

        RequestParams params = new RequestParams();
        params.addBodyParameter("_t", timestamp);
        params.addBodyParameter("OPT", "182");
        params.addBodyParameter("borrowId", borrowId);
        params.addBodyParameter("_s", key);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST,
                params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Order matters: parseJson sets lists and auditSuggest before initGv and the text
                // read them. With a negative error code the defaults remain, which gives an empty
                // grid and empty text.
                parseJson(responseInfo.result);
                initGv();
                // auditSuggest is treated as HTML, so its tags become styled text instead of being
                // shown literally.
                tv_detail_risk_info.setText(Html.fromHtml(auditSuggest));

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // getActivity and getResources need an attached fragment, so nothing is done once
                // it has been detached.
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.data_error_tip), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /*
    加载风控图片
     */
    private void initGv() {
        // The adapter is given the list object that parseJson has just stored; parseJson replaces
        // lists rather than filling it, so a new parse needs initGv to run again.
        InvestRiskPicAdapter adapter = new InvestRiskPicAdapter(getActivity(), lists);
        gv_company_risk_pics.setAdapter(adapter);
        gv_company_risk_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ImageDetailActivity.class);
                // position indexes the same list the adapter was given, so the tapped cell and the
                // images sent match.
                intent.putExtra("images", lists.get(position).getImages());
                startActivity(intent);
            }
        });

    }

    private void parseJson(String jsonResult) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            Gson gson = new Gson();

            // A negative error code keeps the empty defaults. A missing key throws JSONException,
            // and any field read before that point keeps its new value.
            if (Integer.parseInt(jsonObject.getString("error")) >= 0) {
                String list = jsonObject.getString("list");
                auditSuggest = jsonObject.getString("auditSuggest");
                lists = gson.fromJson(list,
                        new TypeToken<List<InvestRiskBean>>() {
                        }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
