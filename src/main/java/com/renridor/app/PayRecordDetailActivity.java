/*
 * Shows a plan page and a contract page in a ViewPager, with two header tabs that select pages and
 * also follow swipes. The extras borrowId, invest_id and info are read once in onCreate. The first
 * record in info supplies the contract number that is handed to the second page. A tab click calls
 * setCurrentItem and the page listener then calls changeFooter, so the highlight follows the
 * current page however it changed.
 */
package com.renridor.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renridor.app.bean.PayRecordDetailResponse;
import com.renridor.app.fragment.FragmentPayRecordDetail1;
import com.renridor.app.fragment.FragmentPayRecordDetail2;

import java.util.ArrayList;
import java.util.List;

/**
 * 出借详情: one lending record's repayment plan and contract, as two tabs over a pager. The
 * contract number comes from the record detail the caller already loaded ("info").
 */
public class PayRecordDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(R.id.tv_head_title_right)
	private TextView tv_head_title_right;
	@ViewInject(R.id.ll_head_back)
	private LinearLayout ll_head_back;
	@ViewInject(R.id.tv_pay_record_detail_plan)
	private TextView tv_pay_record_detail_plan;
	@ViewInject(R.id.tv_pay_record_detail_contract)
	private TextView tv_pay_record_detail_contract;
	@ViewInject(R.id.v_pay_record_detail_plan)
	private View v_pay_record_detail_plan;
	@ViewInject(R.id.v_pay_record_detail_contract)
	private View v_pay_record_detail_contract;
	@ViewInject(R.id.vp_pay_record_detail)
	private ViewPager viewPager;

	/**
	 * List order is page order: index 0 is the plan and index 1 the contract, and changeFooter and
	 * onClick depend on these indexes.
	 */
	private List<Fragment> fragmentsList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_record_detail);
		ViewUtils.inject(this);
		String borrowId = getIntent().getStringExtra("borrowId");
		String invest_id = getIntent().getStringExtra("invest_id");
		PayRecordDetailResponse info = (PayRecordDetailResponse) getIntent().getSerializableExtra("info");
		// This stays null when info is missing or its list is null or empty; the contract page is
		// still built and gets null.
		String contractNo = null;
		if (info != null && info.getList() != null && !info.getList().isEmpty()) {
			contractNo = info.getList().get(0).getContract_no();
		}

		tv_head_title.setText(R.string.pay_record_detail_title);
		tv_head_title_right.setVisibility(View.GONE);
		ll_head_back.setVisibility(View.VISIBLE);
		ll_head_back.setOnClickListener(this);
		tv_pay_record_detail_plan.setOnClickListener(this);
		tv_pay_record_detail_contract.setOnClickListener(this);

		fragmentsList.add(new FragmentPayRecordDetail1(this, borrowId));
		fragmentsList.add(new FragmentPayRecordDetail2(this, borrowId, invest_id, contractNo));
		viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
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
		// The page listener does not fire for the starting page, so page 0 is marked here.
		changeFooter(0);
	}

	/** Marks the tab of the given page: blue text and its underline. */
	private void changeFooter(int index) {
		tv_pay_record_detail_plan.setTextColor(index == 0
				? getResources().getColor(R.color.invest_fragment_blue) : Color.BLACK);
		tv_pay_record_detail_contract.setTextColor(index == 1
				? getResources().getColor(R.color.invest_fragment_blue) : Color.BLACK);
		// INVISIBLE instead of GONE keeps the underline's space, so the tab row does not shift
		// when the marker moves.
		v_pay_record_detail_plan.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
		v_pay_record_detail_contract.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_back:
			finish();
			break;
		case R.id.tv_pay_record_detail_plan:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_pay_record_detail_contract:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the prebuilt fragments from fragmentsList, so the count here is always two.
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
