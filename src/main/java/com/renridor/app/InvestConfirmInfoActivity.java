/*
 * Collects and checks the amount a signed-in user lends into one loan, whose id, title, rate,
 * minimum and remaining amount arrive as extras. onCreate fills the header and figures, then
 * starts loadBalance, whose OPT 208 reply sets the balance that checkAmount compares against. The
 * red-packet row and the risk assessment are both opened with startActivityForResult and come back
 * through onActivityResult: a chosen packet sets red_amount and red_type, and a finished
 * assessment resumes the lending. invest posts OPT 13 with the amount and the packet; any -100
 * reply clears the stored user and opens login.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renridor.app.bean.ChongPayWithDrawResponse;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.StringUtil;
import com.renridor.app.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认出借: the amount to lend in one loan, checked against its minimum, what it still needs and
 * the balance (OPT 208) less the red packet picked; a lender whose risk assessment is missing or
 * past takes it first; then the lending call (OPT 13). Finishes with RESULT_OK on success.
 */
public class InvestConfirmInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that tell onActivityResult which screen returned.
	 */
	private static final int REQUEST_RED = 1;
	private static final int REQUEST_EVALUATION = 2;

	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(R.id.tv_head_title_right)
	private TextView tv_head_title_right;
	@ViewInject(R.id.ll_head_back)
	private LinearLayout ll_head_back;
	@ViewInject(R.id.tv_invest_confirm_title)
	private TextView tv_invest_confirm_title;
	@ViewInject(R.id.tv_invest_confirm_apr)
	private TextView tv_invest_confirm_apr;
	@ViewInject(R.id.tv_invest_confirm_min)
	private TextView tv_invest_confirm_min;
	@ViewInject(R.id.tv_invest_confirm_remain)
	private TextView tv_invest_confirm_remain;
	@ViewInject(R.id.tv_invest_confirm_balance)
	private TextView tv_invest_confirm_balance;
	@ViewInject(R.id.et_invest_confirm_amount)
	private EditText et_invest_confirm_amount;
	@ViewInject(R.id.ll_invest_confirm_red)
	private LinearLayout ll_invest_confirm_red;
	@ViewInject(R.id.tv_invest_confirm_red)
	private TextView tv_invest_confirm_red;
	@ViewInject(R.id.btn_invest_confirm_submit)
	private Button btn_invest_confirm_submit;

	/**
	 * Read once in onCreate from the stored user info and sent as id in both requests.
	 */
	private String userId;
	private String borrowId;
	/**
	 * Kept as the text passed in; parseAmount turns these into numbers for each check.
	 */
	private String min_invest_amount;
	private String remain_amount;
	/**
	 * Stays 0 until the OPT 208 reply arrives, so an early submit is checked against a zero
	 * balance.
	 */
	private double balance;
	/**
	 * Empty means no red packet; both strings are sent with OPT 13 even when empty.
	 */
	private String red_amount = "";
	private String red_type = "";
	private HttpUtils mHttpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_confirm_info);
		ViewUtils.inject(this);
		mHttpUtils = new HttpUtils();
		userId = PreferenceUtil.readString(this, "user_info", "userId");
		borrowId = getIntent().getStringExtra("borrowId");
		min_invest_amount = getIntent().getStringExtra("min_invest_amount");
		remain_amount = getIntent().getStringExtra("remain_amount");

		tv_head_title.setText(R.string.invest_confirm_title);
		tv_head_title_right.setVisibility(View.GONE);
		ll_head_back.setVisibility(View.VISIBLE);
		ll_head_back.setOnClickListener(this);
		tv_invest_confirm_title.setText(getIntent().getStringExtra("title"));
		tv_invest_confirm_apr.setText(getIntent().getStringExtra("apr") + "%");
		tv_invest_confirm_min.setText(min_invest_amount);
		tv_invest_confirm_remain.setText(remain_amount);
		ll_invest_confirm_red.setOnClickListener(this);
		btn_invest_confirm_submit.setOnClickListener(this);
		loadBalance();
	}

	private void loadBalance() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, "当前网络不可用，请检查网络");
			return;
		}
		// _t is the current time as DateUtil formats it. The map repeats each body field except
		// _s, which GetKeyUtils.getKey derives from it.
		String _t = DateUtil.dateToString(new Date());
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", "208");
		map.put("id", userId);
		String _s = GetKeyUtils.getKey(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", "208");
		params.addBodyParameter("id", userId);
		params.addBodyParameter("_s", _s);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(InvestConfirmInfoActivity.this, "服务器连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result == null) {
					return;
				}
				ChongPayWithDrawResponse response = new Gson().fromJson(responseInfo.result,
						ChongPayWithDrawResponse.class);
				if (response == null) {
					return;
				}
				// Any error code of 0 or more counts as success here. For example, 1234.5 shows as
				// 1,234.50 and 0.5 as 0.50, because the pattern with a leading zero is used only
				// below 1.
				if (Integer.parseInt(response.getError()) >= 0) {
					balance = response.getBalance();
					tv_invest_confirm_balance.setText(new DecimalFormat(balance < 1 ? "0.00" : "###,###.00").format(balance));
				} else if (Integer.parseInt(response.getError()) == -100) {
					loginAgain();
				}
			}
		});
	}

	/** The amount as a number, or -1 when it is empty or not a number. */
	private static double parseAmount(String text) {
		// Empty or unparsable text gives -1, which callers treat as missing; for example " 50 "
		// gives 50.0 after trimming.
		if (StringUtil.isEmpty(text)) {
			return -1;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The amount typed in, or null after a toast when it cannot be lent. */
	private String checkAmount() {
		String amountText = et_invest_confirm_amount.getText().toString().trim();
		double amount = parseAmount(amountText);
		// Negative covers both the -1 from parseAmount and a typed negative number.
		if (amount < 0) {
			ToastUtil.show(this, getString(R.string.invest_confirm_empty));
			return null;
		}
		// If min_invest_amount cannot be parsed it becomes -1, and every non-negative amount
		// passes this check.
		if (amount < parseAmount(min_invest_amount)) {
			ToastUtil.show(this, getString(R.string.invest_confirm_below_min, min_invest_amount));
			return null;
		}
		// An unparsable remain_amount gives -1, and then every amount is refused here.
		if (amount > parseAmount(remain_amount)) {
			ToastUtil.show(this, getString(R.string.invest_confirm_over_remain, remain_amount));
			return null;
		}
		// The red packet covers part of the amount, so only the rest must fit the balance. An
		// amount of 1000 with a packet of 50 needs a balance of at least 950; an unparsable packet
		// counts as 0.
		if (amount - Math.max(parseAmount(red_amount), 0) > balance) {
			ToastUtil.show(this, getString(R.string.invest_confirm_over_balance));
			return null;
		}
		return amountText;
	}

	/**
	 * Validates first, so the assessment is not opened for an amount that would be refused.
	 */
	private void submit() {
		if (checkAmount() == null) {
			return;
		}
		String riskExpiryTime = PreferenceUtil.readString(this, "user_info", "riskExpiryTime");
		// An empty expiry, or one no longer in the future, sends the user to the assessment, whose
		// result returns as REQUEST_EVALUATION.
		if (StringUtil.isEmpty(riskExpiryTime) || !DateUtil.stillHasTime(riskExpiryTime)) {
			Intent intent = new Intent(this, EvaluationGradeWebViewActivity.class);
			intent.putExtra("url", Url.EVALUATION_GRADE);
			intent.putExtra("title", getString(R.string.invest_confirm_evaluation));
			startActivityForResult(intent, REQUEST_EVALUATION);
			return;
		}
		// The field is read again instead of reusing checkAmount's value; both are the same
		// trimmed text.
		invest(et_invest_confirm_amount.getText().toString().trim());
	}

	private void invest(String amount) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, "当前网络不可用，请检查网络");
			return;
		}
		// The dialog is dismissed in both callbacks.
		showCustomDialog("");
		String _t = DateUtil.dateToString(new Date());
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", "13");
		map.put("id", userId);
		map.put("borrowId", borrowId);
		map.put("amount", amount);
		map.put("red_amount", red_amount);
		map.put("red_type", red_type);
		String _s = GetKeyUtils.getKey(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", "13");
		params.addBodyParameter("id", userId);
		params.addBodyParameter("borrowId", borrowId);
		params.addBodyParameter("amount", amount);
		params.addBodyParameter("red_amount", red_amount);
		params.addBodyParameter("red_type", red_type);
		params.addBodyParameter("_s", _s);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissCustomDialog();
				ToastUtil.show(InvestConfirmInfoActivity.this, "服务器连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissCustomDialog();
				try {
					// A reply that is not valid JSON, or has no error field, is only printed, and
					// the screen stays as it is.
					JSONObject json = new JSONObject(responseInfo.result);
					int error = Integer.parseInt(json.getString("error"));
					ToastUtil.show(InvestConfirmInfoActivity.this, json.optString("msg"));
					// Only code 1 is success here, unlike loadBalance, which accepts any code of 0
					// or more. The server's msg is toasted whatever the code.
					if (error == 1) {
						setResult(RESULT_OK);
						finish();
					} else if (error == -100) {
						loginAgain();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Wipes user_info with PreferenceUtil.clean before opening login, and finishes so that back
	 * from login does not return here.
	 */
	private void loginAgain() {
		PreferenceUtil.clean(this, "user_info");
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The red list answers with result code 1 and the packet extras. An empty red_amount means
		// the choice was cleared, which resets both fields and the label.
		if (requestCode == REQUEST_RED && resultCode == 1 && data != null) {
			red_amount = data.getStringExtra("red_amount");
			red_type = data.getStringExtra("red_type");
			if (StringUtil.isEmpty(red_amount)) {
				red_amount = "";
				red_type = "";
				tv_invest_confirm_red.setText(R.string.invest_confirm_red_choose);
			} else {
				tv_invest_confirm_red.setText(getString(R.string.invest_confirm_red_chosen, red_amount));
			}
		} else if (requestCode == REQUEST_EVALUATION && resultCode == 222) {
			// The assessment is done: go on with the lending.
			String amount = checkAmount();
			// Checks again, since the balance or the packet may have changed in the meantime; a
			// refused amount stops here with a toast.
			if (amount != null) {
				invest(amount);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_back:
			finish();
			break;
		case R.id.ll_invest_confirm_red:
			Intent intent = new Intent(this, InvestRedListActivity.class);
			// Passes the current typed text, which may be empty, to the red list.
			intent.putExtra("invest_amount", et_invest_confirm_amount.getText().toString().trim());
			startActivityForResult(intent, REQUEST_RED);
			break;
		case R.id.btn_invest_confirm_submit:
			submit();
			break;
		default:
			break;
		}
	}
}
