/*
 * Hosts three child fragments, FragmentInvest1, FragmentInvest2 and FragmentInvest3, in a
 * ViewPager under a row of three tab headers. A tab click and a swipe both end in initFooter
 * followed by changeFooter. These first reset every header to black with its underline view
 * hidden, then color the selected header and show its underline. The pager's adapter reads
 * fragmentsList, so list index, page position and TabListener index all refer to the same tab.
 */
package com.renridor.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renridor.app.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentInvestTitle1 extends Fragment {
    ViewPager viewPager;
    @ViewInject(R.id.rl_money_going)
    private RelativeLayout rl_money_going;
    @ViewInject(R.id.rl_money_paying)
    private RelativeLayout rl_money_paying;
    @ViewInject(R.id.rl_money_paid)
    private RelativeLayout rl_money_paid;
    @ViewInject(R.id.tv_money_going)
    private TextView tv_money_going;
    @ViewInject(R.id.tv_money_paying)
    private TextView tv_money_paying;
    @ViewInject(R.id.tv_money_paid)
    private TextView tv_money_paid;
    @ViewInject(R.id.v_money_going)
    private View v_money_going;
    @ViewInject(R.id.v_money_paying)
    private View v_money_paying;
    @ViewInject(R.id.v_money_paid)
    private View v_money_paid;
    @ViewInject(R.id.tv_head_title)
    private TextView tv_head_title;
    /**
     * Pages in display order: index i is page i of the pager and tab i in the header row.
     */
    private List<Fragment> fragmentsList = new ArrayList<Fragment>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invest_status, container, false);
        ViewUtils.inject(this, view);
        init(view);
        tv_head_title.setText("出借项目");
        initClick();
        return view;
    }

    private void initClick() {
        rl_money_going.setOnClickListener(new TabListener(0));
        rl_money_paying.setOnClickListener(new TabListener(1));
        rl_money_paid.setOnClickListener(new TabListener(2));
    }

    private void init(View view) {
        viewPager = view.findViewById(R.id.v_money_invest_status);
        FragmentInvest1 fragment1 = new FragmentInvest1();
        FragmentInvest2 fragment2 = new FragmentInvest2();
        FragmentInvest3 fragment3 = new FragmentInvest3();
        // Cleared first so that a recreated view still has exactly three pages.
        fragmentsList.clear();
        fragmentsList.add(fragment1);
        fragmentsList.add(fragment2);
        fragmentsList.add(fragment3);

        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int position) {
                initFooter();
                changeFooter(position);
            }
        });
        // With three pages and a limit of 3, all pages stay attached while switching, so each list
        // keeps its loaded data instead of being rebuilt.
        viewPager.setOffscreenPageLimit(3);
        // The first page starts selected, so its header is highlighted before any swipe.
        initFooter();
        changeFooter(0);
    }

    /**
     * Only indexes 0 to 2 are matched, and any other index leaves every header in its reset state.
     * Call initFooter first, because this method only turns one header on and never turns the
     * others off.
     */
    private void changeFooter(int index) {
        if (index == 0) {
            tv_money_going.setTextColor(getResources().getColor(R.color.invest_fragment_blue));
            v_money_going.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            tv_money_paying.setTextColor(getResources().getColor(R.color.invest_fragment_blue));
            v_money_paying.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            tv_money_paid.setTextColor(getResources().getColor(R.color.invest_fragment_blue));
            v_money_paid.setVisibility(View.VISIBLE);
        }
    }

    private void initFooter() {
        tv_money_paid.setTextColor(Color.BLACK);
        tv_money_paying.setTextColor(Color.BLACK);
        tv_money_going.setTextColor(Color.BLACK);
        v_money_paid.setVisibility(View.GONE);
        v_money_paying.setVisibility(View.GONE);
        v_money_going.setVisibility(View.GONE);
    }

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
     * Each header's listener holds the page index it selects. setCurrentItem also fires
     * onPageSelected when the page changes, which repaints the headers the same way. The repaint
     * here covers a click on the tab already shown.
     */
    public class TabListener implements View.OnClickListener {

        private int index = 0;

        public TabListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            viewPager.setCurrentItem(index);
            initFooter();
            changeFooter(index);
        }
    }

}
