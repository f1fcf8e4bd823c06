/*
 * Shows an "about us" list that is loaded from the server. On creation it POSTs a request carrying
 * a timestamp, an operation code and a key computed from both. The JSON reply is parsed into the
 * shared `lists` field, and the list view is filled only when that list is nonempty. Tapping a row
 * matches the row's title against four fixed titles and opens a web view screen with the matching
 * URL and title. The header's back area closes the screen.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.renridor.app.adapter.AboutUsAdapter;
import com.renridor.app.bean.AboutUsBean;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsFirstActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.ll_head_back)
	private LinearLayout ll_head_back;

	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;

	@ViewInject(R.id.tv_head_title_right)
	private TextView tv_head_title_right;

	@ViewInject(R.id.lv_about_us)
	private ListView lv_about_us;

	/**
	 * Replaced as a whole by parseJson; the click listener reads rows from this field at tap time,
	 * not from the adapter.
	 */
	List<AboutUsBean> lists = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		// Fills the @ViewInject fields; initTitle and the later network callback both use them, so
		// injection must come first.
		ViewUtils.inject(this);
		initData();
		initTitle();
	}

	private void initTitle() {
		tv_head_title.setText("关于我们");
		tv_head_title_right.setVisibility(View.GONE);
		ll_head_back.setVisibility(View.VISIBLE);
		ll_head_back.setOnClickListener(this);
	}

	private void initData() {
		// The same `_t` and OPT values go into the map that produces `_s` and into the request
		// body, so the key is derived from exactly the fields that are sent.
		String _t = DateUtil.dateToString(new Date());
		String OPT = "77";
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", OPT);
		String key = GetKeyUtils.getKey(map);

		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", OPT);
		params.addBodyParameter("_s", key);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// If the error code is negative or the JSON is malformed, `lists` stays
						// unchanged (empty on first load), and the list view is left without an
						// adapter.
						parseJson(responseInfo.result);
						if (lists.size() > 0) {
							initLv();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Any transport or HTTP failure only shows a generic long toast; the
						// request is not retried.
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.data_error_tip),
								Toast.LENGTH_LONG).show();
					}
				});
	}

	private void initLv() {
		// The adapter receives the list that parseJson just stored.
		AboutUsAdapter adapter = new AboutUsAdapter(getApplicationContext(), lists);
		lv_about_us.setAdapter(adapter);
		lv_about_us.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dispatch goes by exact title text, not by position. A row whose title matches
				// none of the four does nothing when tapped.
				if (lists.get(position).getTitle().equals("资费说明")) {
					Intent tariffDescriptionIntent = new Intent(
							getApplicationContext(), CommonUrlWebViewActivity.class);
					tariffDescriptionIntent
							.putExtra("url", Url.ABOUT_FEE);
					tariffDescriptionIntent.putExtra("title", "资费说明");
					startActivity(tariffDescriptionIntent);
				} else if (lists.get(position).getTitle().equals("资质荣誉")) {
					Intent qualificationHonorIntent = new Intent(
							getApplicationContext(), CommonUrlWebViewActivity.class);
					qualificationHonorIntent
							.putExtra("url", Url.ABOUT_HONOR);
					qualificationHonorIntent.putExtra("title", "资质荣誉");
					startActivity(qualificationHonorIntent);
				} else if (lists.get(position).getTitle().equals("公司介绍")) {
					Intent companyIntroductionIntent = new Intent(
							getApplicationContext(), CommonUrlWebViewActivity.class);
					companyIntroductionIntent
							.putExtra("url", Url.ABOUT_COMPANY);
					companyIntroductionIntent.putExtra("title", "公司介绍");
					startActivity(companyIntroductionIntent);
				} else if (lists.get(position).getTitle().equals("合作伙伴")) {
					Intent partnerIntent = new Intent(getApplicationContext(),
							CommonUrlWebViewActivity.class);
					partnerIntent
							.putExtra("url", Url.ABOUT_PARTNER);
					partnerIntent.putExtra("title", "合作伙伴");
					startActivity(partnerIntent);
				}
			}
		});
	}
	
	/**
	 * Takes "list" as a raw JSON string for Gson. A missing "list" or "error" key throws
	 * JSONException, which is printed and leaves `lists` as it was.
	 */
	private void parseJson(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String list = json.getString("list");
			Gson gson = new Gson();
			// Any non-negative code is accepted; for example, "0" replaces `lists` with the parsed
			// rows, while "-1" ignores them.
			if (Integer.parseInt(json.getString("error")) >= 0) {
				lists = gson.fromJson(list, new TypeToken<List<AboutUsBean>>() {}.getType());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the header back area is handled; other clicks fall through.
		switch (v.getId()) {
		case R.id.ll_head_back:
			finish();
			break;

		default:
			break;
		}
	}

}
