/*
 * Fetches one loan's borrower profile and shows it as labelled rows. The borrow id comes from the
 * launching intent; initData posts a signed request to Url.HOST behind a progress dialog. On
 * success parseJson turns the "borrower" object into a LoanDetailBean stored in mBean, and
 * initView then copies its fields into the DetailView rows, masking the company name and turning
 * size and capital codes into range labels. The company section is shown only when the register
 * type is 1.
 */
package com.renridor.app;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.renridor.app.bean.LoanDetailBean;
import com.renridor.app.customview.DetailView;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanDetailActivity extends BaseActivity {
	@ViewInject(R.id.tv_head_title)
	private TextView mTitle;
	@ViewInject(R.id.tv_head_title_right)
	private TextView tv_head_title_right;
	@ViewInject(R.id.ll_head_back)
	private LinearLayout ll_head_back;
	@ViewInject(R.id.loan_title)
	TextView mLoanTitle;
	@ViewInject(R.id.loan_detail_age)
	DetailView mAge;
	@ViewInject(R.id.loan_detail_education)
	DetailView mEducation;
	@ViewInject(R.id.loan_detail_sex)
	DetailView mSex;
	@ViewInject(R.id.loan_detail_acount)
	DetailView mAcount;
	@ViewInject(R.id.loan_detail_marry)
	DetailView mMarry;
	@ViewInject(R.id.loan_detail_card)
	DetailView mCard;
	@ViewInject(R.id.loan_detail_house)
	DetailView mHouse;
	@ViewInject(R.id.loan_detail_car)
	DetailView mCar;
	@ViewInject(R.id.loan_detail_industry)
	DetailView mIndustry;
	@ViewInject(R.id.loan_detail_company_name)
	DetailView mCompanyName;
	@ViewInject(R.id.loan_detail_size)
	DetailView mSize;
	@ViewInject(R.id.loan_detail_money)
	DetailView mMoney;
	@ViewInject(R.id.loan_detail_range)
	DetailView mRange;

	@ViewInject(R.id.ll_loan_info)
	LinearLayout mLlCompanyInfo;
	/**
	 * Taken from the intent extra "borrowId"; if the extra is absent, null goes into both the
	 * signature map and the body.
	 */
	private String mBorrowId;
	/**
	 * Stays null until a reply with non-negative "error" is parsed, and initView shows nothing
	 * while it is null.
	 */
	private LoanDetailBean mBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_detail);
		ViewUtils.inject(LoanDetailActivity.this);
		mBorrowId = getIntent().getStringExtra("borrowId");
		initTitle();
		initData();

	}

	private void initTitle() {
		mTitle.setText(R.string.invest_detail_good_detail);
		tv_head_title_right.setVisibility(View.GONE);
		ll_head_back.setVisibility(View.VISIBLE);
		ll_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		int registerType;// 注册类型
		if (mBean == null)
			return;
		// Value 1 selects the company title and section; every other value is treated as an
		// individual and hides the section.
		registerType = mBean.getRegsterType();
		if (registerType == 1) {
			// 企业
			mLoanTitle.setText("企业法人基本资料");
			mLlCompanyInfo.setVisibility(View.VISIBLE);
		} else {
			// 个人
			mLoanTitle.setText("自然人基本资料");
			mLlCompanyInfo.setVisibility(View.GONE);
		}
		mAge.setTextValue(mBean.getAge());// 年龄
		mEducation.setTextValue(mBean.getEducationName());// 学历
		mSex.setTextValue(mBean.getSex());// 性别
		// Province and city names are joined with no separator.
		mAcount.setTextValue(mBean.getProvinceName() + mBean.getCityName());// 户籍地
		mMarry.setTextValue(mBean.getMaritalName());// 婚姻
		mCard.setTextValue(mBean.getIdNumber());// 身份证
		mHouse.setTextValue(mBean.getHouseName());// 房产
		mCar.setTextValue(mBean.getCarName());// 车产
		mIndustry.setTextValue(mBean.getIndustry());// 行业
		String company = mBean.getCompany();
		// Only the last four characters are kept: "ABCDEFG" shows "*****DEFG", while a shorter
		// name like "AB" shows as "*****AB".
		if (company.length() >= 4) {
			mCompanyName.setTextValue("*****"
					+ company.substring(company.length() - 4, company.length()));
		} else {
			mCompanyName.setTextValue("*****" + company);
		}// 企业名称

		String size = mBean.getCompanySize();
		// Codes "1" to "4" map to labels; any other code leaves the row's text unchanged.
		switch (size) {
		case "1":
			mSize.setTextValue("0~100人");
			break;
		case "2":
			mSize.setTextValue("100~500人");
			break;
		case "3":
			mSize.setTextValue("500~1000人");
			break;
		case "4":
			mSize.setTextValue("其他");
			break;
		default:
			break;
		}// 企业规模
		String code = mBean.getRegisterCapital();
		// The code is first turned into an index; -1 means no label is set. Example: "2" gives
		// index 1 and shows "3千万~5千万", while "5" gives index 4, the lowest range, "1千万以下".
		int index = -1;
		switch (code) {
		case "1":
			index = 0;
			break;
		case "2":
			index = 1;
			break;
		case "3":
			index = 2;
			break;
		case "4":
			index = 3;
			break;
		case "5":
			index = 4;
			break;
		default:
			break;
		}// 注册资本

		switch (index) {
		case 0:
			mMoney.setTextValue("1千万~3千万");
			break;
		case 1:
			mMoney.setTextValue("3千万~5千万");
			break;
		case 2:
			mMoney.setTextValue("5千万~1亿");
			break;
		case 3:
			mMoney.setTextValue("其他");
			break;
		case 4:
			mMoney.setTextValue("1千万以下");
			break;
		default:
			break;
		}
		mRange.setTextValue(mBean.getBusinessScope());// 经营范围
	}

	private void initData() {
		// Shown before the request and dismissed in both callbacks, so every outcome closes it.
		showCustomDialog("");
		String _t = DateUtil.dateToString(new Date());
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", "216");
		map.put("borrowId", mBorrowId);
		String _s = GetKeyUtils.getKey(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", "216");
		params.addBodyParameter("borrowId", mBorrowId);
		params.addBodyParameter("_s", _s);
		// Logs the full parameter set at error level on each request.
		Log.e("参数LoanDetailActivity", "========参数======" + params);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Url.HOST, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// initView runs only after parseJson so it reads the freshly parsed mBean;
						// on failure initView is not called at all.
						dismissCustomDialog();
						parseJson(responseInfo.result);
						initView();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissCustomDialog();
						Toast.makeText(getApplication(),
								getResources().getString(R.string.data_error_tip),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void parseJson(String response) {
		try {
			Gson gson = new Gson();
			JSONObject json = new JSONObject(response);
			// "borrower" is read before "error" is checked, so a reply missing it throws
			// JSONException and leaves mBean unchanged.
			String resultString = json.getString("borrower");
			if (Integer.parseInt(json.getString("error")) >= 0) {
				// The TypeToken supplies Gson with the target type for mapping the "borrower" JSON
				// text onto LoanDetailBean.
				mBean = gson.fromJson(resultString,
						new TypeToken<LoanDetailBean>() {
						}.getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
