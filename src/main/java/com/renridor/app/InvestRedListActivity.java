/*
 * Lets the user pick a red packet for a pending investment and returns the choice to the caller.
 * onCreate reads the invest amount from the launching Intent and the user id from preferences,
 * then initData posts a signed request. Its callback fills lists through parseJson and, only when
 * entries came back, initLv binds them to the list view. Tapping a row reads the amount and type
 * tags from that row's views, and chooseRedBack finishes the activity with result code 1, carrying
 * them as extras.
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
import com.renridor.app.adapter.HxAdapter;
import com.renridor.app.bean.HXOverView;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestRedListActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.ll_head_back)
	private LinearLayout ll_head_back;
	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(R.id.tv_head_title_right)
	private TextView tv_head_title_right;
	@ViewInject(R.id.lv_invest_red)
	private ListView lv_invest_red;


	/**
	 * User id read from the "user_info" preferences in onCreate and sent as the request's id.
	 */
	String id = "";
	/***
	 * 投资金额
	 */
	String invest_amount = "";

	List<HXOverView> lists = new ArrayList<HXOverView>();

	/**
	 * 窗口进入时需要启动的方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_red_list);
		ViewUtils.inject(this);
		// getStringExtra returns null when the caller put no "invest_amount" extra.
		invest_amount=getIntent().getStringExtra("invest_amount");

		id = PreferenceUtil.readString(getApplicationContext(), "user_info",
				"userId");

		// 加载数据
		initData();
		// 初始化标题
		initTitle();

	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {

		tv_head_title.setText("选择红包");
		tv_head_title_right.setVisibility(View.GONE);
		ll_head_back.setVisibility(View.VISIBLE);
		ll_head_back.setOnClickListener(this);
	}

	/**
	 * 加载数据
	 */
	private void initData() {

		showCustomDialog("");
		// The same timestamp goes into both the signature map and the body, so the two stay in
		// step.
		final String timetoken = DateUtil.dateToString(new Date());
		Map<String, String> parame = new HashMap<String, String>();
		parame.put("_t", timetoken);

		parame.put("OPT", "191");
		parame.put("id", id);
		parame.put("invest_amount", invest_amount);

		// The "_s" signature is computed over exactly the four values sent in the body below. A
		// parameter added to one must also be added to the other.
		String key = GetKeyUtils.getKey(parame);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", timetoken);

		params.addBodyParameter("OPT", "191");
		params.addBodyParameter("id", id);
		params.addBodyParameter("invest_amount", invest_amount);

		params.addBodyParameter("_s", key);

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissCustomDialog();


						parseJson(responseInfo.result);
						// With no entries nothing is bound, so the list stays empty and no row
						// taps are handled.
						if (lists.size() > 0)

							initLv();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissCustomDialog();

						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.data_error_tip),
								Toast.LENGTH_SHORT).show();

					}
				});

	}

	private void initLv() {

		final HxAdapter adapter = new HxAdapter(this, lists);
		lv_invest_red.setAdapter(adapter);
		lv_invest_red.setOnItemClickListener( new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				 TextView tv_invest_red_amount = itemView.findViewById(R.id.tv_invest_red_amount);
				 TextView tv_invest_red_title= itemView.findViewById(R.id.tv_invest_red_title);




				String red_amount="";
				String red_type="";
				// Only the amount view's tag is checked; when it has none, both values go back as
				// empty strings.
				if(tv_invest_red_amount.getTag()!=null) {
					red_amount=tv_invest_red_amount.getTag().toString();
					red_type=tv_invest_red_title.getTag().toString();
				}

				chooseRedBack(red_amount,red_type);

			}
		});

	}

	/***
	 * 选择了红包，把结果返回给上一个页面
	 * @param red_amount
	 * @param red_type
	 */

	private void chooseRedBack(String red_amount,String red_type)
	{
		Intent intent=new Intent(getApplicationContext(),InvestConfirmInfoActivity.class);
		intent.putExtra("red_amount",red_amount);
		intent.putExtra("red_type",red_type);

		// The caller receives only result code 1 and the two extras; the class set on this Intent
		// plays no part in delivering them.
		setResult(1,intent);
		finish();

	}

	private void parseJson(String json) {
		try {
			JSONObject js = new JSONObject(json);

			// hxList is read before error is checked, so a response without it throws
			// JSONException and leaves lists unchanged.
			String hxList = js.getString("hxList");
			Gson gson = new Gson();
			int error = Integer.parseInt(js.getString("error"));
			// Any non-negative error code replaces lists with the parsed entries; a negative one
			// keeps the earlier, initially empty, list.
			if (error >= 0) {
				lists = gson.fromJson(hxList,
						new TypeToken<List<HXOverView>>() {
						}.getType());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_head_back:
			finish();
			break;
		default:
			break;
		}

	}



}
