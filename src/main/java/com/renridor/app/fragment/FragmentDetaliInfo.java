/*
 * Shows a loan's project description as an HTML page in a WebView. newInstance puts the borrowId
 * in the arguments; onCreateView reads it and calls initData, which posts one signed request. On
 * success parseJson copies the text fields from the response, and init sets up the WebView and
 * loads description wrapped by getHtmlData. initInfo turns the other fields into indented
 * paragraphs and shows or hides each section, and depends on parseJson having filled them first.
 */
package com.renridor.app.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renridor.app.R;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情页面的fragment
 */
public class FragmentDetaliInfo extends Fragment {
    @ViewInject(R.id.rl_detail_company_title)
    private RelativeLayout rl_detail_company_title;     //标题的布局
    @ViewInject(R.id.v_detail_company_title)
    private View v_detail_company_title;        //标题下面一条横线
    @ViewInject(R.id.tv_detail_company_title)
    private TextView tv_detail_company_title;       //具体项目的标题,包含在标题中


    @ViewInject(R.id.rl_detail_company_payment)
    private RelativeLayout rl_detail_company_payment;   //借款的布局
    @ViewInject(R.id.v_detail_company_payment)
    private View v_detail_company_payment;          //还款来源布局下的横线
    @ViewInject(R.id.tv_detail_company_payment)
    private TextView tv_detail_company_payment;     //还款来源,文字内容


    @ViewInject(R.id.rl_detail_company_safty)
    private RelativeLayout rl_detail_company_safty;     //风险保障布局
    @ViewInject(R.id.v_detail_company_safety)
    private View v_detail_company_safety;               //风险保障下面一条横线
    @ViewInject(R.id.tv_detail_company_safty)
    private TextView tv_detail_company_safty;       //风险保障具体内容

    @ViewInject(R.id.rl_detail_info_remark)
    private RelativeLayout rl_detail_info_remark;       //备注布局
    @ViewInject(R.id.v_detail_info_remark)
    private View v_detail_info_remark;                  //备注下面的横线
    @ViewInject(R.id.tv_detail_info_remark)
    private TextView tv_detail_info_remark;             //备注具体内容

    @ViewInject(R.id.rl_detail_info_enterprise)
    private RelativeLayout rl_detail_info_enterprise;       //企业信息备注
    /**
     * Divider under the enterprise section, shown or hidden together with
     * rl_detail_info_enterprise in initInfo.
     */
    @ViewInject(R.id.v_detail_company_enterprise)
    private View v_detail_company_enterprise;
    @ViewInject(R.id.tv_detail_info_enterprise)
    private TextView tv_detail_info_enterprise;             //企业投资人信息
    @ViewInject(R.id.tv_detail_info_enterprise0)
    private TextView tv_detail_info_enterprise0;
    @ViewInject(R.id.ll_detail_company_info)
    private LinearLayout ll_detail_company_info;        //标题,借款,风险保障,备注的总布局
    @ViewInject(R.id.lv_invest_going)
    private ListView lv_invest_going;

    @ViewInject(R.id.tv_project_information_title)
    private TextView tv_project_information_title;
    @ViewInject(R.id.tv_project_information_description)
    private TextView tv_project_information_description;
    /**
     * Shows description; it is configured and loaded in init after each successful response.
     */
    @ViewInject(R.id.web_project_information_h5)
    private WebView web_project_information_h5;


    /**
     * The key of the loan's borrowId in the arguments (newInstance sets it, onCreateView reads it).
     */
    public static final String ARGUMENT = "borrowId";
    /**
     * These strings stay null until parseJson reads a response with a non-negative error code.
     */
    String title;                 //截取的标题
    String payment;              //借款
    String safety;               //风险保障
    String project_remark;       //项目备注
    String person_information;   //个人投资人信息
    String enterprise_information; //企业投资人信息
    /**
     * HTML body for the WebView, wrapped in a full page by getHtmlData.
     */
    String description;



    String borrowId;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_information1, container, false);
        ViewUtils.inject(this, view);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            borrowId = bundle.getString(ARGUMENT);
        }
        // Runs on every view creation, so a recreated view requests the data again.
        initData();
        return view;
    }

    /*
    为webview加载数据做针对性设置
     */
    @SuppressLint({"InlinedApi", "SetJavaScriptEnabled"})
    private void init() {
        // JavaScript is enabled so that scripts inside description can run.
        web_project_information_h5.getSettings().setJavaScriptEnabled(true);
        //滚动条风格：滚动条覆盖在内容区域外侧
        web_project_information_h5.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //设置水平不显示滚动条
        web_project_information_h5.setHorizontalScrollBarEnabled(false);
        web_project_information_h5.getSettings().setSupportZoom(true);  //设置是否支持缩放
        web_project_information_h5.getSettings().setBuiltInZoomControls(true);  //设置是否出现缩放工具
        web_project_information_h5.getSettings().setDomStorageEnabled(true);
        web_project_information_h5.setHorizontalScrollbarOverlay(true);
        // Pinch zoom stays available through the built-in controls while the on-screen zoom
        // buttons are hidden.
        web_project_information_h5.getSettings().setDisplayZoomControls(false);
        web_project_information_h5.getSettings().setBlockNetworkImage(false);//解决图片不显示
        // Lays the content out in a single column that fits the view's width.
        web_project_information_h5.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some insecure content, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web_project_information_h5.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Given as it is, not as a URL: a '#' (the page's colour) or '%' in it is plain text.
        web_project_information_h5.loadDataWithBaseURL(null, getHtmlData(description), "text/html", "utf-8", null);
    }

    /*
    利用字符串的拼接,为正文加上网页的头尾标签
     */
    private String getHtmlData(String bodyHTML) {
        // The viewport meta fits the page to the device width and disables user scaling, and the
        // img rule shrinks wide images to the screen. Example: "<p>a</p>" becomes head +
        // "<p>a</p>" + end. A null body is joined in as the text null.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body style='background-color:#f3f3f3' >";
        String end = "</body></html>";

        return head + bodyHTML + end;
    }

    public static FragmentDetaliInfo newInstance(String borrowId) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, borrowId);
        FragmentDetaliInfo fragmentDetaliInfo = new FragmentDetaliInfo();
        fragmentDetaliInfo.setArguments(bundle);
        return fragmentDetaliInfo;
    }

    private void initData() {

        // The map feeds GetKeyUtils.getKey; the body repeats the same three fields and adds the
        // key as _s, so the two must be kept in step.
        String timestamp = DateUtil.dateToString(new Date());
        Map<String, String> param = new HashMap<>();
        param.put("_t", timestamp);
        param.put("OPT", "181");
        param.put("borrowId", borrowId);
        String key = GetKeyUtils.getKey(param);

        RequestParams params = new RequestParams();
        params.addBodyParameter("_t", timestamp);
        params.addBodyParameter("OPT", "181");
        params.addBodyParameter("borrowId", borrowId);
        params.addBodyParameter("_s", key);
        Log.e("参数","========参数======"+params);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST,
                params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // parseJson runs first so that init loads the new description.
                parseJson(responseInfo.result);
                LoggerUtil.e("TAG","=====description========"+description);
                init();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // getActivity and getResources need an attached fragment, so nothing is done once
                // it has been detached.
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.data_error_tip), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    布局赋值前,修改数据格式,以及 控制布局控件是否显示
     */
    private void initInfo() {
        // Needs the fields from parseJson; a null field becomes the indent followed by the text
        // null.
        ll_detail_company_info.setVisibility(View.VISIBLE);

        tv_detail_company_title.setText(title);

        payment = "\u3000\u3000" + payment;
        payment = payment.replace("<br/>", "\n\u3000\u3000");
        tv_detail_company_payment.setText(payment);

        safety = "\u3000\u3000" + safety;
        safety = safety.replace("<br/>", "\n\u3000\u3000");
        tv_detail_company_safty.setText(safety);

        project_remark = "\u3000\u3000" + project_remark;
        project_remark = project_remark.replace("<br/>", "\n\u3000\u3000");
        tv_detail_info_remark.setText(project_remark);

        enterprise_information = "\u3000\u3000" + enterprise_information;
        enterprise_information = enterprise_information.replace("<br/>", "\n\u3000\u3000");
        tv_detail_info_enterprise.setText(enterprise_information);

        // The title and its divider are always shown; each other section and its divider depend on
        // that section's text.
        rl_detail_company_title.setVisibility(View.VISIBLE);
        v_detail_company_title.setVisibility(View.VISIBLE);

        // Visibility is decided after the indent has been added, so the test looks at the
        // formatted text.
        if (payment != null && !"".equals(payment.trim())) {
            rl_detail_company_payment.setVisibility(View.VISIBLE);
            v_detail_company_payment.setVisibility(View.VISIBLE);
        } else {
            rl_detail_company_payment.setVisibility(View.GONE);
            v_detail_company_payment.setVisibility(View.GONE);
        }

        if (safety != null && !"".equals(safety.trim())) {
            rl_detail_company_safty.setVisibility(View.VISIBLE);
            v_detail_company_safety.setVisibility(View.VISIBLE);
        } else {
            rl_detail_company_safty.setVisibility(View.GONE);
            v_detail_company_safety.setVisibility(View.GONE);
        }

        if (project_remark != null && !"".equals(project_remark.trim())) {
            rl_detail_info_remark.setVisibility(View.VISIBLE);
            v_detail_info_remark.setVisibility(View.VISIBLE);
        } else {
            rl_detail_info_remark.setVisibility(View.GONE);
            v_detail_info_remark.setVisibility(View.GONE);
        }

        if (payment != null && !"".equals(payment.trim())) {
            rl_detail_company_payment.setVisibility(View.VISIBLE);
            v_detail_company_payment.setVisibility(View.VISIBLE);
        } else {
            rl_detail_company_payment.setVisibility(View.GONE);
            v_detail_company_payment.setVisibility(View.GONE);
        }
        if (enterprise_information != null && !"".equals(enterprise_information)) {
            rl_detail_info_enterprise.setVisibility(View.VISIBLE);
            v_detail_company_enterprise.setVisibility(View.VISIBLE);
        } else {
            rl_detail_info_enterprise.setVisibility(View.GONE);
            v_detail_company_enterprise.setVisibility(View.GONE);
        }
    }

    /*
    获取到json字符串,取需要的值
     */
    private void parseJson(String jsonResult) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // A negative error code leaves all seven fields unchanged. A missing key throws
            // JSONException after the earlier fields are already set, so a response can be partly
            // applied.
            if (Integer.parseInt(jsonObject.getString("error")) >= 0) {

                title = jsonObject.getString("title");
                safety = jsonObject.getString("safety");
                payment = jsonObject.getString("payment");
                enterprise_information = jsonObject.getString("enterprise_information");
                project_remark = jsonObject.getString("project_remark");
                person_information = jsonObject.getString("person_information");
                description = jsonObject.getString("description");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
