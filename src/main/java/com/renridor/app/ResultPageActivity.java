/*
 * Shows the result of the lender risk assessment, using the score, expiry time and remaining count
 * passed in the Intent. onCreate reads the extras, queues the first countdown tick, styles the
 * header, then maps the score to a category, a suggestion and an amount. mHandler counts down once
 * per second in mBackAuto and, at zero, finishes with result 222, as the back button does.
 * onDestroy clears pending ticks so the countdown stops with the screen.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ResultPageActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.tv_result_type)
	private TextView mType;
	@ViewInject(R.id.tv_result_back)
	private TextView mBack;
	@ViewInject(R.id.tv_result_now)
	private TextView mNow;
	@ViewInject(R.id.tv_result_back_auto)
	private TextView mBackAuto;
	@ViewInject(R.id.tv_result_score)
	private TextView mResultScore;
	@ViewInject(R.id.tv_result_desc)
	private TextView mResultDesc;
    
	@ViewInject(R.id.tv_result_money)
	private TextView mMoney;
	@ViewInject(R.id.tv_result_date)
	private TextView mDate;
	@ViewInject(R.id.tv_result_count)
	private TextView mCount;
	private String mSuggest;
	private String mSuggestAmount;
	private int mScore;
	private String mRiskCount;
	private String mRiskExpiryTime;
	private String mTitelType;
	@ViewInject(R.id.iv_head_back)
	private ImageView mImageView;
	/*自定义标题 */
	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(R.id.rl_head)
	private RelativeLayout rl_head;
	@ViewInject(R.id.ll_head_back)
	private LinearLayout ll_head_back;
	@ViewInject(R.id.tv_head_title_right)
	private TextView tv_head_title_right;
	/**
	 * Each tick subtracts one before the check, so the label first reads "4s秒后自动返回" about one
	 * second after onCreate. The fifth tick reaches 0 and finishes the screen, about five seconds
	 * in.
	 */
	private int mCountDownTime = 5;

	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 12) {
				mCountDownTime--;
				if (mCountDownTime > 0) {
					mBackAuto.setText(mCountDownTime + "s"
							+ "秒后自动返回");
					mHandler.sendEmptyMessageDelayed(12, 1000);
				} else {
					setResult(222);
					finish();
				}
			}
			// Returning true for every message marks it as handled, so the Handler's own
			// handleMessage is never called.
			return true;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_result);
		ViewUtils.inject(this);
		Intent in = getIntent();
		if (null != in) {
			mRiskExpiryTime = in.getStringExtra("riskExpiryTime");
			mRiskCount =  in.getStringExtra("riskCount");
			// A missing score defaults to 0, which falls into the lowest category in init.
			mScore = in.getIntExtra("score", 0);
		}
		mHandler.sendEmptyMessageDelayed(12, 1000);
		initTitle();
		init();
	}

	private void init() {
		// Scores below 28 give 保守型 with 200万, 28 to 39 give 稳健型 with 500万, and 40 or more give 积极型
		// with 1000万. For example, 27, 39 and 40 land in the three bands in turn.
		if (mScore < 28) {
			mTitelType = "保守型";// 保守型
			mSuggest = "您可以考虑低风险货币型产品";
			mSuggestAmount = "200万";
		} else if (mScore >= 28 && mScore <= 39) {
			mTitelType = "稳健型";// 稳健型
			mSuggest = "您可以考虑风险较低的产品，并少量介入风险程度较高的产品。";
			mSuggestAmount = "500万";
		} else {
			mTitelType = "积极型";// 积极型
			mSuggest = "您既可以考虑低风险产品，也可以考虑部分持有风险程度较高的产品。";
			mSuggestAmount = "1000万";
		}
		mBack.setOnClickListener(this);
		mNow.setOnClickListener(this);
		mType.setText(mTitelType);
		mResultScore.setText("您的得分：" + mScore);
		mResultDesc.setText(mSuggest);
		mMoney.setText("建议借出金额：" + mSuggestAmount);
		mDate.setText("测评有效期至：" + mRiskExpiryTime);
		mCount.setText("本月剩余测评次数：" + mRiskCount + "次");
	}

	private void initTitle() {
		
		rl_head.setBackgroundColor(getColor(R.color.evalation_bg));
		
		tv_head_title.setText("出借人风险测评结果");
		tv_head_title.setTextColor(getColor(R.color.white));
		tv_head_title_right.setVisibility(View.GONE);
		mImageView.setImageResource(R.drawable.header_nav_arrow_left);
		ll_head_back.setVisibility(View.VISIBLE);
		ll_head_back.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping all queued ticks keeps a pending message from calling setResult and finish
		// after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The header back arrow finishes without setting 222, so the caller receives the default
		// cancelled result instead.
		case R.id.ll_head_back:
			finish();
			break;
		case R.id.tv_result_back:
			setResult(222);
			finish();
			break;
		// This screen is not finished here, so the pending countdown keeps running and can still
		// finish it with result 222.
		case R.id.tv_result_now:
			Intent mIntent = new Intent(ResultPageActivity.this,
					MainActivity.class);
			mIntent.putExtra("which", String.valueOf(MainActivity.TAB_INVEST));
			startActivity(mIntent);
			break;
		}
	}
}
