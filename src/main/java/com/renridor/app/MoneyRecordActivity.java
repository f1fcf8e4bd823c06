/*
 * Shows money records as three swipeable pages, each a fragment, under a header of three tabs made
 * of a label and an underline view. Tapping a tab highlights it and moves the pager there; swiping
 * the pager calls changeFooter, which applies the same highlight, so both paths keep tab and page
 * in step. onCreate must find the views in initView before addListener attaches clicks, and it
 * assigns viewPager before onCreate returns, ahead of any click that uses it.
 */
package com.renridor.app;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renridor.app.fragment.FragmentMoneyRecord1;
import com.renridor.app.fragment.FragmentMoneyRecord2;
import com.renridor.app.fragment.FragmentMoneyRecord3;
import com.renridor.app.util.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class MoneyRecordActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_head_back;
	private ImageView iv_head_back;
	/**
	 * Order here is page order and matches the tabs: index 0 is the first tab, 1 the second, 2 the
	 * third.
	 */
	private List<Fragment> fragmentsList = new ArrayList<Fragment>();
	private TextView tv_head_title;
	private RelativeLayout rl_property_pay_huikuan;
	private RelativeLayout rl_property_pay_huikuanzhoong;
	private RelativeLayout rl_property_pay_yihuikuan;
	private TextView tv_property_pay_huikuan;
	private TextView tv_property_pay_huikuanzhoong;
	private TextView tv_property_pay_yihuikuan;
	private View view1;
	private View view2;
	private View view3;
	private ViewPager viewPager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_property_money_record_list);
		// Status-bar setup runs only on KitKat (API 19) and newer; the tint is turned off even
		// though a tint colour is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(false);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(false);
			tintManager.setStatusBarTintResource(R.color.clear_white);
		}
		initTitle();
		initView();
		addListener();
		viewPager = findViewById(R.id.myViewPage);
		FragmentMoneyRecord1 fragment1 = new FragmentMoneyRecord1();
		FragmentMoneyRecord2 fragment2 = new FragmentMoneyRecord2();
		FragmentMoneyRecord3 fragment3 = new FragmentMoneyRecord3();
		fragmentsList.add(fragment1);
		fragmentsList.add(fragment2);
		fragmentsList.add(fragment3);
		viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
		// setCurrentItem from onClick also fires onPageSelected when the page changes, so
		// changeFooter reapplies the state the click already set.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				changeFooter(position);
			}
		});
		// With three pages, a limit of 3 keeps all fragments alive, so switching tabs does not
		// rebuild them.
		viewPager.setOffscreenPageLimit(3);
	}


	/**
	 * Maps a page index from 0 to 2 to its tab: shows only that tab's underline and colours its
	 * label blue, e.g. 1 shows view2 and highlights the middle label. Any other value changes
	 * nothing.
	 */
	private void changeFooter(int position)
	{
		if(position == 0)
		{
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			tv_property_pay_huikuan.setTextColor(getResources().getColor(R.color.invest_fragment_blue));
			tv_property_pay_huikuanzhoong.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
			tv_property_pay_yihuikuan.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
		}else if(position == 1)
		{
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.GONE);
			tv_property_pay_huikuan.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
			tv_property_pay_huikuanzhoong.setTextColor(getResources().getColor(R.color.invest_fragment_blue));
			tv_property_pay_yihuikuan.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
		}else if(position == 2)
		{
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.VISIBLE);
			tv_property_pay_huikuan.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
			tv_property_pay_huikuanzhoong.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
			tv_property_pay_yihuikuan.setTextColor(getResources().getColor(R.color.invest_fragment_blue));
		}
	}
	private void initTitle() {
		tv_head_title = findViewById(R.id.tv_head_title);
		tv_head_title.setText("资金记录");
		ll_head_back = findViewById(R.id.ll_head_back);
		ll_head_back.setVisibility(View.VISIBLE);
		iv_head_back = findViewById(R.id.iv_head_back);
		iv_head_back.setBackgroundResource(R.drawable.icon_back_black);
		ll_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		rl_property_pay_huikuan = findViewById(R.id.rl_property_pay_huikuan);
		rl_property_pay_huikuanzhoong = findViewById(R.id.rl_property_pay_huikuanzhoong);
		rl_property_pay_yihuikuan = findViewById(R.id.rl_property_pay_yihuikuan);
		tv_property_pay_huikuan = findViewById(R.id.tv_property_pay_huikuan);
		tv_property_pay_huikuanzhoong = findViewById(R.id.tv_property_pay_huikuanzhoong);
		tv_property_pay_yihuikuan = findViewById(R.id.tv_property_pay_yihuikuan);
	}

	private void addListener() {
		rl_property_pay_huikuan.setOnClickListener(this);
		rl_property_pay_huikuanzhoong.setOnClickListener(this);
		rl_property_pay_yihuikuan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case sets the same underline and colours as changeFooter for its index, then moves
		// the pager to that page.
		switch (v.getId()) {
			case R.id.rl_property_pay_huikuan:
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
				tv_property_pay_huikuan.setTextColor(getResources()
						.getColor(R.color.invest_fragment_blue));
				tv_property_pay_huikuanzhoong.setTextColor(getResources()
						.getColor(R.color.invest_detail_num_text));
				tv_property_pay_yihuikuan.setTextColor(getResources().getColor(
						R.color.invest_detail_num_text));
				viewPager.setCurrentItem(0);
				break;
			case R.id.rl_property_pay_huikuanzhoong:
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
				view3.setVisibility(View.GONE);
				tv_property_pay_huikuan.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
				tv_property_pay_huikuanzhoong.setTextColor(getResources().getColor(R.color.invest_fragment_blue));
				tv_property_pay_yihuikuan.setTextColor(getResources().getColor(R.color.invest_detail_num_text));
				viewPager.setCurrentItem(1);
				break;
			case R.id.rl_property_pay_yihuikuan:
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

	/**
	 * Serves fragments from fragmentsList by index, so the count is the list's size, three once
	 * onCreate has added them.
	 */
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
}
