/*
 * Shows one loan's figures, fetched by borrowId, and routes the user onward from it. onCreate
 * takes the title, start time and status from the caller so the header is right before initData's
 * OPT 11 reply arrives. parseJson then hands a success to showLoan, which overwrites those fields
 * and stores the rate, minimum and remaining amount that lend() forwards. The three text rows open
 * CompanyDetailActivity with number 0, 1 or 2 for the same loan. A successful lending reported
 * through onActivityResult triggers a fresh fetch.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.StringUtil;
import com.renridor.app.util.ToastUtil;
import com.renridor.app.util.VerificationUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标的详情: loads one loan by borrowId (OPT 11) and shows its figures. Its rows open the loan's
 * description, risk control and lending records (CompanyDetailActivity) and the borrower
 * (LoanDetailActivity); an open loan whose start has come can be lent in.
 */
public class InvestDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Matches the RESULT_OK check in onActivityResult.
	 */
	private static final int REQUEST_INVEST = 1;

	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(R.id.tv_head_title_right)
	private TextView tv_head_title_right;
	@ViewInject(R.id.ll_head_back)
	private LinearLayout ll_head_back;
	@ViewInject(R.id.tv_invest_detail_apr)
	private TextView tv_invest_detail_apr;
	@ViewInject(R.id.tv_invest_detail_period)
	private TextView tv_invest_detail_period;
	@ViewInject(R.id.tv_invest_detail_amount)
	private TextView tv_invest_detail_amount;
	@ViewInject(R.id.pb_invest_detail_schedule)
	private ProgressBar pb_invest_detail_schedule;
	@ViewInject(R.id.tv_invest_detail_schedule)
	private TextView tv_invest_detail_schedule;
	@ViewInject(R.id.tv_invest_detail_min)
	private TextView tv_invest_detail_min;
	@ViewInject(R.id.tv_invest_detail_remain)
	private TextView tv_invest_detail_remain;
	@ViewInject(R.id.tv_invest_detail_repay)
	private TextView tv_invest_detail_repay;
	@ViewInject(R.id.tv_invest_detail_start)
	private TextView tv_invest_detail_start;
	@ViewInject(R.id.tv_invest_detail_description)
	private TextView tv_invest_detail_description;
	@ViewInject(R.id.tv_invest_detail_risk)
	private TextView tv_invest_detail_risk;
	@ViewInject(R.id.tv_invest_detail_record)
	private TextView tv_invest_detail_record;
	@ViewInject(R.id.tv_invest_detail_borrower)
	private TextView tv_invest_detail_borrower;
	@ViewInject(R.id.btn_invest_detail_lend)
	private Button btn_invest_detail_lend;

	/**
	 * Required from the caller; sent with every request and passed on to each detail screen.
	 */
	private String borrowId;
	/**
	 * Starts as the caller's title and is replaced by the server's when the reply has one.
	 */
	private String title;
	/** "0" open, "1" repaying, "2" repaid; the server's value replaces the caller's. */
	private String status_type;
	/**
	 * Taken from the caller first, then from start_invest_time in the reply; compared with the
	 * clock to decide whether the button is enabled.
	 */
	private String start_time;
	/**
	 * apr, min_invest_amount and remain_amount stay null until showLoan runs, and lend() forwards
	 * them as they are.
	 */
	private String apr;
	private String min_invest_amount;
	private String remain_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_detail);
		ViewUtils.inject(this);
		borrowId = getIntent().getStringExtra("borrowId");
		title = getIntent().getStringExtra("title");
		start_time = getIntent().getStringExtra("start_time");
		status_type = getIntent().getStringExtra("status_type");
		// initTitle runs before the fetch, so the header shows the caller's title while loading.
		initTitle();
		tv_invest_detail_description.setOnClickListener(this);
		tv_invest_detail_risk.setOnClickListener(this);
		tv_invest_detail_record.setOnClickListener(this);
		tv_invest_detail_borrower.setOnClickListener(this);
		btn_invest_detail_lend.setOnClickListener(this);
		initData();
	}

	private void initTitle() {
		tv_head_title.setText(title);
		tv_head_title.setSelected(true);
		tv_head_title_right.setVisibility(View.GONE);
		ll_head_back.setVisibility(View.VISIBLE);
		ll_head_back.setOnClickListener(this);
	}

	private void initData() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, "当前网络不可用，请检查网络");
			return;
		}
		// Shown before the request and dismissed in both callbacks.
		showCustomDialog("");
		// A guest has no stored id, so an empty id is sent and included in the map instead of
		// null.
		String userId = PreferenceUtil.readString(this, "user_info", "userId");
		if (userId == null) {
			userId = "";
		}
		String _t = DateUtil.dateToString(new Date());
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", "11");
		map.put("borrowId", borrowId);
		map.put("id", userId);
		String _s = GetKeyUtils.getKey(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", "11");
		params.addBodyParameter("borrowId", borrowId);
		params.addBodyParameter("id", userId);
		params.addBodyParameter("_s", _s);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissCustomDialog();
				parseJson(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissCustomDialog();
				// A connection failure shows a generic tip and leaves the figures empty.
				Toast.makeText(getApplication(), getResources().getString(R.string.data_error_tip),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void parseJson(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Only code 1 shows the loan. A -100 reply clears the stored user and replaces this
			// screen with login; any other code only toasts msg.
			int error = Integer.parseInt(json.getString("error"));
			if (error == 1) {
				showLoan(json);
			} else if (error == -100) {
				ToastUtil.show(this, json.optString("msg"));
				PreferenceUtil.clean(this, "user_info");
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				ToastUtil.show(this, json.optString("msg"));
			}
		} catch (JSONException e) {
			// A malformed reply is only printed, and the screen keeps whatever it showed.
			e.printStackTrace();
		}
	}

	private void showLoan(JSONObject json) {
		// optString with a fallback keeps the caller's value when the reply lacks the key.
		title = json.optString("title", title);
		tv_head_title.setText(title);
		apr = json.optString("apr");
		min_invest_amount = json.optString("min_invest_amount");
		remain_amount = json.optString("remain_amount");
		status_type = json.optString("status_type", status_type);
		start_time = json.optString("start_invest_time", start_time);

		tv_invest_detail_apr.setText(apr + "%");
		String unit;
		// A period_unit of -1 means years and 1 means days. Any other value, including a missing
		// key read as 0, means months: period 6 with unit 0 shows 6个月.
		switch (json.optInt("period_unit")) {
		case -1:
			unit = "年";
			break;
		case 1:
			unit = "日";
			break;
		default:
			unit = "个月";
			break;
		}
		tv_invest_detail_period.setText(json.optString("period") + unit);
		tv_invest_detail_amount.setText(json.optString("amount"));
		// The bar takes the integer part: a schedule of 66.7 draws 66 while the text shows 66.7%.
		// A missing value draws 0.
		double schedule = json.optDouble("loan_schedule", 0);
		pb_invest_detail_schedule.setProgress((int) schedule);
		tv_invest_detail_schedule.setText(json.optString("loan_schedule") + "%");
		tv_invest_detail_min.setText(min_invest_amount);
		tv_invest_detail_remain.setText(remain_amount);
		tv_invest_detail_repay.setText(json.optString("repay_name"));
		tv_invest_detail_start.setText(start_time);

		// Only an open loan can be lent in; before its start the button shows the start time.
		if ("0".equals(status_type)) {
			btn_invest_detail_lend.setVisibility(View.VISIBLE);
			if (DateUtil.stillHasTime(start_time)) {
				btn_invest_detail_lend.setEnabled(false);
				btn_invest_detail_lend.setText(getString(R.string.invest_detail_start_at, start_time));
			} else {
				// Enabled explicitly, because a reload after lending can reach this point with the
				// button previously disabled.
				btn_invest_detail_lend.setEnabled(true);
				btn_invest_detail_lend.setText(R.string.invest_detail_lend);
			}
		} else {
			// Repaying, repaid or any other status hides the button.
			btn_invest_detail_lend.setVisibility(View.GONE);
		}
	}

	/**
	 * number selects the page CompanyDetailActivity shows: onClick passes 0 for the description, 1
	 * for risk control and 2 for the records.
	 */
	private void openCompanyDetail(String number) {
		Intent intent = new Intent(this, CompanyDetailActivity.class);
		intent.putExtra("borrowId", borrowId);
		intent.putExtra("title", title);
		intent.putExtra("number", number);
		startActivity(intent);
	}

	private void lend() {
		// A guest is sent to log in while this screen stays open, so the user returns to it
		// afterwards.
		if (StringUtil.isEmpty(PreferenceUtil.readString(this, "user_info", "userId"))) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// hasThirdPay shows its own dialog when there is no depository account.
		if (!VerificationUtil.hasThirdPay(this)) {
			return;
		}
		// Passes the figures from the last successful reply, so the confirm screen can check
		// amounts without loading the loan again.
		Intent intent = new Intent(this, InvestConfirmInfoActivity.class);
		intent.putExtra("borrowId", borrowId);
		intent.putExtra("title", title);
		intent.putExtra("apr", apr);
		intent.putExtra("min_invest_amount", min_invest_amount);
		intent.putExtra("remain_amount", remain_amount);
		startActivityForResult(intent, REQUEST_INVEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a loan is lent in, its progress and remaining amount have changed.
		if (requestCode == REQUEST_INVEST && resultCode == RESULT_OK) {
			// The reload repeats the whole OPT 11 fetch, dialog included.
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_back:
			finish();
			break;
		case R.id.tv_invest_detail_description:
			openCompanyDetail("0");
			break;
		case R.id.tv_invest_detail_risk:
			openCompanyDetail("1");
			break;
		case R.id.tv_invest_detail_record:
			openCompanyDetail("2");
			break;
		case R.id.tv_invest_detail_borrower:
			// The borrower screen needs only the loan id.
			Intent intent = new Intent(this, LoanDetailActivity.class);
			intent.putExtra("borrowId", borrowId);
			startActivity(intent);
			break;
		case R.id.btn_invest_detail_lend:
			lend();
			break;
		default:
			break;
		}
	}
}
