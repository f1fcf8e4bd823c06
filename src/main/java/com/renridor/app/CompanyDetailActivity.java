/*
 * A detail screen with three tabs for one borrowId: basic info, risk control and investment
 * record. Each tab is a fragment created from the intent's borrowId and served by a ViewPager. Tab
 * clicks and page swipes both restyle the tab bar by first resetting all three tabs with
 * initFooter and then highlighting one with changeFooter. The opening tab comes from the "number"
 * extra.
 */
package com.renridor.app;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renridor.app.fragment.FragmentDetailRecord;
import com.renridor.app.fragment.FragmentDetailRisk;
import com.renridor.app.fragment.FragmentDetaliInfo;
import com.renridor.app.util.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资详情的复合页面
 *
 */
public class CompanyDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.rl_tab_company_info)
    private RelativeLayout rl_tab_company_info;  //基本信息

    @ViewInject(R.id.rl_tab_company_risk)
    private RelativeLayout rl_tab_company_risk;  //风险控制

    @ViewInject(R.id.rl_tab_company_record)
    private RelativeLayout rl_tab_company_record;  //投资记录

    @ViewInject(R.id.tv_tab_company_info)
    private TextView tv_tab_company_info;//基本信息底部变蓝

    @ViewInject(R.id.v_tab_company_info)
    private View v_tab_company_info;//基本信息底部指示条

    @ViewInject(R.id.tv_tab_company_record)
    private TextView tv_tab_company_record;// 投资记录底部变蓝

    @ViewInject(R.id.v_tab_company_record)
    private View v_tab_company_record; //投资记录底部指示条

    @ViewInject(R.id.tv_tab_company_risk)
    private TextView tv_tab_company_risk; // 风险控制底部变蓝

    @ViewInject(R.id.v_tab_company_risk)
    private View v_tab_company_risk;  //风险控制底部指示条

    @ViewInject(R.id.tv_head_title)
    private TextView tv_head_title;  //标题

    @ViewInject(R.id.ll_head_back)
    private LinearLayout ll_head_back; // 返回

    @ViewInject(R.id.iv_head_back)
    private ImageView iv_head_back;

    ViewPager viewPager; // viewpager

    private List<Fragment> fragmentsList = new ArrayList<Fragment>();


    /**
     * Read from the intent only once, to choose the starting page; later tab changes do not update
     * it.
     */
    int mIndex = 0; // 当前选中的tab 默认是 基本信息为0  风险控制为1  投资记录为2

    String number;

    String borrowId;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        // The translucent status flag exists only from KitKat onward, so older versions skip it
        // and get only the tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.clear_white);// 通知栏所需颜色
        // Must precede initTitle and initView, which use the injected header and tab views.
        ViewUtils.inject(this);
        borrowId = this.getIntent().getStringExtra("borrowId");
        title = this.getIntent().getStringExtra("title");
        number = this.getIntent().getStringExtra("number");
        // The "number" extra must be a decimal string, normally "0" to "2". A missing extra makes
        // parseInt throw and creation fails, while other numbers leave no tab highlighted.
        mIndex = Integer.parseInt(number);
        initTitle();
        initView();
        initClick();


    }


    private void initTitle() {

        ll_head_back.setVisibility(View.VISIBLE);
        tv_head_title.setText(title);
        tv_head_title.setSelected(true);
        ll_head_back.setOnClickListener(this);
    }

    // 初始化点击的按钮事件tab
    private void initClick() {
        rl_tab_company_info.setOnClickListener(new TabListener(0));
        rl_tab_company_risk.setOnClickListener(new TabListener(1));
        rl_tab_company_record.setOnClickListener(new TabListener(2));
    }

    // 初始化view,初始化viewpage
    private void initView() {
        viewPager = findViewById(R.id.v_invest_company_info);
        // All three fragments receive the same borrowId, and their list order (info, risk, record)
        // must match the tab indices 0, 1 and 2.
        FragmentDetaliInfo tab1 = FragmentDetaliInfo.newInstance(borrowId);// 基本信息
        FragmentDetailRisk tab2 = FragmentDetailRisk.newInstance(borrowId); // 风险控制
        FragmentDetailRecord tab3 = FragmentDetailRecord.newInstance(borrowId);// 投资记录
        fragmentsList.add(tab1);
        fragmentsList.add(tab2);
        fragmentsList.add(tab3);

        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
        /**
         * ViewPager的监听事件
         */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // changeFooter only adds a highlight, so the reset must come first or the
                // previously selected tab would stay blue.
                initFooter();
                changeFooter(index);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        initFooter();
        // When mIndex is 0 the pager is already on that page and reports no page selection, so the
        // explicit changeFooter call below is what highlights the first tab.
        viewPager.setCurrentItem(mIndex);

        changeFooter(mIndex);

    }

    // 改变底部tab
    private void changeFooter(int index) {
        // Indices outside 0 to 2 match no branch and leave every tab in its reset state.
        if (index == 0) {
            tv_tab_company_info.setTextColor(getResources().getColor(
                    R.color.invest_fragment_blue));
            v_tab_company_info.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            tv_tab_company_risk.setTextColor(getResources().getColor(
                    R.color.invest_fragment_blue));
            v_tab_company_risk.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            tv_tab_company_record.setTextColor(getResources().getColor(
                    R.color.invest_fragment_blue));
            v_tab_company_record.setVisibility(View.VISIBLE);
        }
    }

    // 底部tab恢复默认状态
    private void initFooter() {
        // All three texts turn black and all three indicator bars are hidden, whatever tab was
        // active.
        tv_tab_company_record.setTextColor(Color.BLACK);
        tv_tab_company_risk.setTextColor(Color.BLACK);
        tv_tab_company_info.setTextColor(Color.BLACK);
        v_tab_company_record.setVisibility(View.GONE);
        v_tab_company_risk.setVisibility(View.GONE);
        v_tab_company_info.setVisibility(View.GONE);
    }

    // 指定初始化哪个界面的点击事件
    public class TabListener implements View.OnClickListener {

        private int index = 0;

        public TabListener(int i) {
            // Holds the page index this tab selects, fixed when initClick creates the listener.
            index = i;
        }

        @Override
        public void onClick(View view) {
            // Changing the page also fires onPageSelected, which repeats the same reset and
            // highlight; the calls below restyle the tabs directly as well.
            viewPager.setCurrentItem(index);
            initFooter();
            changeFooter(index);
        }
    }


    /**
     * Serves the fragments already built in fragmentsList rather than creating new ones, so the
     * page count is always that list's size.
     */
    private class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentsList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }
    }


    /**
     * 设置状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Setting or clearing only this one bit keeps every other window flag as it was.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }




    @Override
    public void onClick(View v) {

        // Only the header back area is registered with this listener; the tabs use TabListener
        // instead.
        switch (v.getId()) {
            case R.id.ll_head_back:
                finish();
                break;
        }

    }


}
