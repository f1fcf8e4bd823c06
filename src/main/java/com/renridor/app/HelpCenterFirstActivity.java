package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renridor.app.adapter.FindMoreAdapter;
import com.renridor.app.bean.FindFirstBean;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心: the help categories; a category opens its articles in FindSecondActivity.
 */
public class HelpCenterFirstActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_about_us;
	List<FindFirstBean> lists = new ArrayList<FindFirstBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		lv_about_us = (ListView) findViewById(R.id.lv_about_us);
		((TextView) findViewById(R.id.tv_head_title)).setText("帮助中心");
		findViewById(R.id.tv_head_title_right).setVisibility(View.GONE);
		findViewById(R.id.ll_head_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_head_back).setOnClickListener(this);
		initData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_head_back) {
			finish();
		}
	}

	private void initData() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, "当前网络不可用，请检查网络");
			return;
		}
		showCustomDialog("");
		String _t = DateUtil.dateToString(new Date());
		String OPT = "190";
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", OPT);
		String _s = GetKeyUtils.getKey(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", OPT);
		params.addBodyParameter("_s", _s);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissCustomDialog();
				parseJson(responseInfo.result);
				if (lists.size() > 0) {
					initLv();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissCustomDialog();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_error_tip),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initLv() {
		lv_about_us.setAdapter(new FindMoreAdapter(getApplicationContext(), lists));
		lv_about_us.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), FindSecondActivity.class);
				intent.putExtra("id", lists.get(position).getId());
				intent.putExtra("title", lists.get(position).getName());
				startActivity(intent);
			}
		});
	}

	private void parseJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if (Integer.parseInt(object.getString("error")) >= 0) {
				lists = new Gson().fromJson(object.getString("list"), new TypeToken<List<FindFirstBean>>() {
				}.getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
