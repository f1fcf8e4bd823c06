/*
 * Shows the user's lending record: a header with totals of principal and interest still to be
 * received, and a three-page ViewPager of fragments under a row of tabs. onCreate builds the
 * title, tabs and pager, attaches listeners and then calls initData, which asks LoadData for page
 * "1" of the stored user's records. LoadData signs and posts the request. A positive error code is
 * passed through mHandler (what 111) to fill the totals, -100 sends the user to login, and
 * anything else shows a toast. Tapping a tab and swiping the pager both restyle the tab row, so
 * the underline and highlighted label follow the current page.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renridor.app.bean.PayRecordResponse;
import com.renridor.app.bean.PayRecordResult;
import com.renridor.app.fragment.FragmentPayRecord1;
import com.renridor.app.fragment.FragmentPayRecord2;
import com.renridor.app.fragment.FragmentPayRecord3;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.SystemBarTintManager;
import com.renridor.app.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出借记录
 */
public class PayRecordActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_head_title;

    /**
     * Tab buttons for pages 0, 1 and 2, from first to last.
     */
    private RelativeLayout ll_property_pay_huikuan, ll_property_pay_huikuanzhong, ll_property_pay_yihuikuan;

    /**
     * Underlines for the three tabs. Only the current page's underline is visible.
     */
    private View view1, view2, view3;

    /**
     * Tab labels. The current page's label is blue and the others use the normal text color.
     */
    private TextView tv_property_pay_huikuan, tv_property_pay_huikuanzhoong, tv_property_pay_yihuikuan;

    private LinearLayout ll_head_back;
    private ImageView iv_head_back;

    /**
     * Header totals of principal and interest waiting to be received, filled only by mHandler.
     */
    private TextView tv_daishou_money, tv_daishou_lixi;

    private ViewPager viewPager;

    private List<Fragment> fragmentsList = new ArrayList<Fragment>();// ViewPager的数据源(存着每页要显示的Fragment)

    /**
     * Sent as the currPage parameter. Nothing here changes it from "1".
     */
    private String currPage = "1";

    /**
     * Created with no Looper argument on an activity field, so it is bound to the main thread, and
     * the totals are set on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 111) {

                PayRecordResponse mResponse = (PayRecordResponse) msg.obj;
                DecimalFormat decimalFormat = new DecimalFormat("###,###.00");
                // A zero amount prints as "0.0" and is shown as "0.00". Amounts between 0 and 1
                // are shown raw because the pattern has no required integer digit: 0.5 would come
                // out as ".50". Anything else is grouped, e.g. 12345.6 becomes "12,345.60".
                if ("0.0".equals("" + mResponse.getAllwait_receive_corpus())) {
                    tv_daishou_money.setText("0.00");
                } else if (mResponse.getAllwait_receive_corpus() > 0 && mResponse.getAllwait_receive_corpus() < 1) {
                    tv_daishou_money.setText("" + mResponse.getAllwait_receive_corpus());
                } else {
                    tv_daishou_money.setText(decimalFormat.format(mResponse.getAllwait_receive_corpus()));
                }
                // Same three cases as the principal, applied to the interest total.
                if ("0.0".equals("" + mResponse.getAllwait_receive_interest())) {
                    tv_daishou_lixi.setText("0.00");
                } else if (mResponse.getAllwait_receive_interest() > 0 && mResponse.getAllwait_receive_interest() < 1) {
                    tv_daishou_lixi.setText("" + mResponse.getAllwait_receive_interest());
                } else {
                    tv_daishou_lixi.setText(decimalFormat.format(mResponse.getAllwait_receive_interest()));
                }
                // Closes the dialog that LoadData opened, but only once the totals are on screen.
                dismissCustomDialog();
            }

        }
    };
    private ListView lv_invest_going;
    private List<PayRecordResult> mList;
    private HttpUtils mHttpUtils;

    /**
     * Order matters: initTitle and initView find the views that addListener needs, and initData
     * runs last so its reply has views to fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(false);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(false);
        tintManager.setStatusBarTintResource(R.color.clear_white);

        setContentView(R.layout.ll_property_pay_record);

        // A single HttpUtils instance, reused by every LoadData call.
        mHttpUtils = new HttpUtils();
        initTitle();
        initView();
        addListener();
        initData();
    }

    private void initData() {

        // Reads the user id from the "user_info" preferences, the same file that LoadData clears
        // on -100.
        String userId = PreferenceUtil.readString(PayRecordActivity.this, "user_info", "userId");
        String currenTime = DateUtil.dateToString(new Date());
        String type = "1";

        // Sends OPT "40", type "1" and the current page, and isOnlyRecord false goes out as the
        // string "false".
        LoadData(currenTime, "40", userId, currPage, type, false);
    }

    private void addListener() {
        ll_property_pay_huikuan.setOnClickListener(this);
        ll_property_pay_huikuanzhong.setOnClickListener(this);
        ll_property_pay_yihuikuan.setOnClickListener(this);
        ll_head_back.setOnClickListener(this);
    }

    private void initTitle() {
        tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_title.setText("出借记录");

        ll_head_back = findViewById(R.id.ll_head_back);
        ll_head_back.setVisibility(View.VISIBLE);
        iv_head_back = findViewById(R.id.iv_head_back);
        // Replaces the back icon's background with the black arrow drawable.
        iv_head_back.setBackgroundResource(R.drawable.icon_back_black);
    }

    private void initView() {
        tv_daishou_money = findViewById(R.id.tv_daishou_money);

        tv_daishou_lixi = findViewById(R.id.tv_daishou_lixi);

        ll_property_pay_huikuan = findViewById(R.id.ll_property_pay_huikuan);
        tv_property_pay_huikuan = findViewById(R.id.tv_property_pay_huikuan);
        view1 = findViewById(R.id.view1);

        ll_property_pay_huikuanzhong = findViewById(R.id.ll_property_pay_huikuanzhoong);
        tv_property_pay_huikuanzhoong = findViewById(R.id.tv_property_pay_huikuanzhoong);
        view2 = findViewById(R.id.view2);

        ll_property_pay_yihuikuan = findViewById(R.id.ll_property_pay_yihuikuan);
        tv_property_pay_yihuikuan = findViewById(R.id.tv_property_pay_yihuikuan);
        view3 = findViewById(R.id.view3);

        viewPager = findViewById(R.id.myViewPage);
        // Fragments are added in tab order, so pager index 0, 1 and 2 match the tabs from first to
        // last. The list must be filled before setAdapter, because the adapter reads it.
        FragmentPayRecord1 fragment1 = new FragmentPayRecord1(getApplicationContext());
        FragmentPayRecord2 fragment2 = new FragmentPayRecord2(getApplicationContext());
        FragmentPayRecord3 fragment3 = new FragmentPayRecord3(getApplicationContext());

        fragmentsList.add(fragment1);
        fragmentsList.add(fragment2);
        fragmentsList.add(fragment3);
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));

        // A swipe calls changeFooter with the new index, so the tab row follows the page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                changeFooter(index);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With only three pages, a limit of 3 keeps every page alive once created instead of
        // rebuilding it when it scrolls off.
        viewPager.setOffscreenPageLimit(3);

    }

    /**
     * Highlights the tab for index 0, 1 or 2. Any other index leaves the row unchanged.
     */
    private void changeFooter(int index) {
        if (index == 0) {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            tv_property_pay_huikuan.setTextColor(getResources().getColor(R.color.invest_fragment_blue));
            tv_property_pay_huikuanzhoong.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
            tv_property_pay_yihuikuan.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
        } else if (index == 1) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.GONE);
            tv_property_pay_huikuan.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
            tv_property_pay_huikuanzhoong.setTextColor(getResources().getColor(R.color.invest_fragment_blue));
            tv_property_pay_yihuikuan.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
        } else if (index == 2) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.VISIBLE);
            tv_property_pay_huikuan.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
            tv_property_pay_huikuanzhoong.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
            tv_property_pay_yihuikuan.setTextColor(getResources().getColor(R.color.invest_fragment_blue));
        }
    }

    @Override
    public void onClick(View v) {

        // A tab tap restyles the row at once, then setCurrentItem changes the page. If the page
        // changes, onPageSelected applies the same style again through changeFooter, so the two
        // code paths must stay in step.
        switch (v.getId()) {
            case R.id.ll_head_back:
                finish();
                break;
            case R.id.ll_property_pay_huikuan:
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                tv_property_pay_huikuan.setTextColor(getResources().getColor(R.color.invest_fragment_blue));
                tv_property_pay_huikuanzhoong.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
                tv_property_pay_yihuikuan.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_property_pay_huikuanzhoong:
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.GONE);
                tv_property_pay_huikuan.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
                tv_property_pay_huikuanzhoong.setTextColor(getResources().getColor(R.color.invest_fragment_blue));
                tv_property_pay_yihuikuan.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_property_pay_yihuikuan:
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.VISIBLE);
                tv_property_pay_huikuan.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
                tv_property_pay_huikuanzhoong.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
                tv_property_pay_yihuikuan.setTextColor(getResources().getColor(R.color.invest_fragment_blue));
                viewPager.setCurrentItem(2);
                break;

            default:
                break;
        }

    }

    // ViewPager适配器
    private class MyFragmentAdapter extends FragmentPagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }
    }

    /**
     * Opens the loading dialog first, so each outcome below that ends the request has to dismiss
     * it, either directly or through mHandler. The signature covers the same six keys and values
     * that are sent in the body.
     */
    private void LoadData(String t, String opt, String id, String currPage, String type, boolean isOnlyRecord) {

        showCustomDialog("");

        Map<String, String> mapTemp = new HashMap<String, String>();
        mapTemp.put("_t", t);
        mapTemp.put("OPT", opt);
        mapTemp.put("id", id);
        mapTemp.put("currPage", currPage);
        mapTemp.put("type", type);
        mapTemp.put("isOnlyRecord", String.valueOf(isOnlyRecord));
        final String _s = GetKeyUtils.getKey(mapTemp);

        // The signature is built before this check. When offline, no request is sent and only a
        // toast is shown.
        if (NetworkUtil.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("_t", t);
            params.addBodyParameter("OPT", opt);
            params.addBodyParameter("id", id);
            params.addBodyParameter("currPage", currPage);
            params.addBodyParameter("type", type);
            params.addBodyParameter("isOnlyRecord", String.valueOf(isOnlyRecord));
            params.addBodyParameter("_s", _s);

            LoggerUtil.e("TAG", "=====_t====" + t);
            LoggerUtil.e("TAG", "=====OPT====" + opt);
            LoggerUtil.e("TAG", "=====id====" + id);
            LoggerUtil.e("TAG", "=====currPage====" + currPage);
            LoggerUtil.e("TAG", "=====type====" + type);
            LoggerUtil.e("TAG", "=====isOnlyRecord====" + String.valueOf(isOnlyRecord));

            // POSTs to Url.HOST. A transport failure closes the dialog and shows a
            // connection-failure toast.
            mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {

                    dismissCustomDialog();
                    ToastUtil.show(PayRecordActivity.this, "服务器连接失败");

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LoggerUtil.e("TAG", "====请求投资记录成功返回数据====" + responseInfo.result);
                    if (responseInfo.result != null) {
                        // Maps the reply into PayRecordResponse, whose error and msg fields drive
                        // the branches below.
                        Gson gson = new Gson();
                        PayRecordResponse mResponse = gson.fromJson(responseInfo.result, PayRecordResponse.class);
                        // An empty body or an error that is not a number is a failed request.
                        if (mResponse != null && String.valueOf(mResponse.getError()).matches("-?\\d+")) {
                            // Only a positive error code counts as success on this screen. -100
                            // clears the login and redirects. Any other value closes the dialog
                            // and shows the reply's msg.
                            if (Integer.parseInt(mResponse.getError()) > 0) {
                                // Hands the parsed response to mHandler, which fills the totals
                                // and closes the dialog.
                                Message msg = Message.obtain();
                                msg.what = 111;
                                msg.obj = mResponse;
                                mHandler.sendMessage(msg);

                            } else if ("-100".equals(mResponse.getError())) {
                                LoggerUtil.e("TAG", "=====登录失效===");
                                // 清除登录失效的程序退出
                                PreferenceUtil.clean(PayRecordActivity.this, "user_info");
                                Intent intent = new Intent(PayRecordActivity.this, LoginActivity.class);
                                startActivity(intent);
                                dismissCustomDialog();
                                // Finishes this screen after starting login, so going back does
                                // not return to a logged-out record view.
                                finish();
                            } else {
                                dismissCustomDialog();
                                ToastUtil.show(PayRecordActivity.this, mResponse.getMsg());
                            }
                        } else {
                            dismissCustomDialog();
                            ToastUtil.show(PayRecordActivity.this, "服务器连接失败");
                        }
                    }
                }
            });

        } else {
            dismissCustomDialog();
            ToastUtil.show(this, "当前网络不可用，请检查网络");
        }
    }

    /**
     * Binds a list of PayRecordResult to rows of property_record_time_item. It keeps the list it
     * is given, so changes to that list show on the next getView.
     */
    class Myadapter extends BaseAdapter {

        private List<PayRecordResult> mlists;

        public Myadapter(List<PayRecordResult> mlists) {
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
            return position;
        }

        /**
         * Caches a row's views on its tag, so findViewById runs only once for each inflated row.
         */
        class ViewHolder {

            private TextView tv_biaodi_name;

            private TextView tv_xinshou_qi;

            private TextView tv_nianhua_lilv;

            private TextView tv_huakuan_liix;

            private TextView tv_daishou_lixi;

            private TextView tv_touzi_benjin;

            private TextView tv_huakuan_riqi;

            private View bottom_line1, bottom_line2;

            private TextView tv_percent;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            if (convertView == null) {
                mHolder = new ViewHolder();
                // Inflated with no parent, and only when there is no recycled row to reuse.
                convertView = getLayoutInflater().inflate(R.layout.property_record_time_item, null);
                mHolder.tv_biaodi_name = convertView.findViewById(R.id.tv_biaodi_name);

                mHolder.tv_xinshou_qi = convertView.findViewById(R.id.tv_xinshou_qi);

                mHolder.tv_nianhua_lilv = convertView.findViewById(R.id.tv_nianhua_lilv);

                mHolder.tv_huakuan_liix = convertView.findViewById(R.id.tv_huakuan_liix);

                mHolder.tv_daishou_lixi = convertView.findViewById(R.id.tv_daishou_lixi);

                mHolder.tv_touzi_benjin = convertView.findViewById(R.id.tv_touzi_benjin);

                mHolder.tv_huakuan_riqi = convertView.findViewById(R.id.tv_huakuan_riqi);

                mHolder.bottom_line1 = convertView.findViewById(R.id.bottom_line1);

                mHolder.bottom_line2 = convertView.findViewById(R.id.bottom_line2);

                mHolder.tv_percent = convertView.findViewById(R.id.tv_percent);

                convertView.setTag(mHolder);

            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            // Only the last row has the full-width bottom line. Set on every bind, as rows are
            // recycled.
            mHolder.bottom_line1.setVisibility(mlists.size() - 1 == position ? View.GONE : View.VISIBLE);
            mHolder.bottom_line2.setVisibility(mlists.size() - 1 == position ? View.VISIBLE : View.GONE);

            // The time string is parsed once for each part, and the row shows the month and day as
            // "month/day".
            String time = mlists.get(position).getTime();
            int year = DateUtil.getYear(DateUtil.strToDate(time));
            int month = DateUtil.getMonth(DateUtil.strToDate(time));
            int day = DateUtil.getDay(DateUtil.strToDate(time));

            LoggerUtil.e("TAG", "=====year===" + year);
            LoggerUtil.e("TAG", "=====month===" + month);
            LoggerUtil.e("TAG", "=====day===" + day);

            mHolder.tv_percent.setText(month + "/" + day);
            mHolder.tv_biaodi_name.setText(mlists.get(position).getTitle());
            DecimalFormat decimalFormat = new DecimalFormat("###,###.00");
            // Amounts use the same grouping pattern as the header, with "元" appended, e.g. 1234.5
            // becomes "1,234.50元".
            mHolder.tv_touzi_benjin.setText(decimalFormat.format(mlists.get(position).getInvest_amount()) + "元");
            // The rate is shown as it comes, with "%" appended.
            mHolder.tv_nianhua_lilv.setText(mlists.get(position).getApr() + "%");
            // A fixed label, the same for every row.
            mHolder.tv_daishou_lixi.setText("代收利息");
            mHolder.tv_huakuan_liix.setText(decimalFormat.format(mlists.get(position).getInvest_interest()) + "元");
            return convertView;
        }
    }
}
