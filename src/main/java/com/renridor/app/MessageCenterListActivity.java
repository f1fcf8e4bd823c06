/*
 * Lists the user's messages page by page, with pull-to-refresh, load-more, opening a message and
 * deleting one. initData posts an OPT 204 request for page currPage; parseJson records totalNum
 * and either replaces or extends lists, and the callback then builds the list on page 1 and
 * signals loadMoreHandler to redraw and end the pull or load state. Refresh resets currPage to 0
 * and reloads; load-more asks for the next page only while totalNum exceeds the rows loaded. A tap
 * opens MessageCenterDetailActivity with the row's message id, and a confirmed long press sends an
 * OPT 206 delete and drops the row at once.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.commonpulltorefresh.PtrClassicFrameLayout;
import com.chanven.commonpulltorefresh.PtrDefaultHandler;
import com.chanven.commonpulltorefresh.PtrFrameLayout;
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
import com.renridor.app.adapter.MessageCenterAdapter;
import com.renridor.app.bean.MessageInfo;
import com.renridor.app.customview.LogoutDialog;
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

public class MessageCenterListActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_head_title_right)
	private TextView tv_head_title_right;
	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(R.id.pf_message_center)
	private PtrClassicFrameLayout ptrClassicFrameLayout;// 下拉刷新
	@ViewInject(R.id.ll_head_back)
	private LinearLayout ll_head_back;
	@ViewInject(R.id.lv_message_center)
	private ListView lv_message_center;

	/**
	 * Total message count as the server's string; listeners parse it with Integer.parseInt each
	 * time they run.
	 */
	String totalNum;
	/**
	 * Runs the 100 ms delayed refresh and load-more work on the main thread.
	 */
	Handler handler = new Handler();
	MessageCenterAdapter messageAdapter;
	/**
	 * 100 means a page arrived: redraw and end load-more with more allowed. 200 means page 1 or a
	 * refresh finished: redraw, end the pull and re-enable load-more. A first page with rows sends
	 * 200 and then 100.
	 */
	Handler loadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				messageAdapter.notifyDataSetChanged();
				ptrClassicFrameLayout.loadMoreComplete(true);
				break;
			case 200:
				messageAdapter.notifyDataSetChanged();
				ptrClassicFrameLayout.refreshComplete();
				ptrClassicFrameLayout.setLoadMoreEnable(true);
				break;
			default:
				break;
			}
		}
	};

	String id = "";
	/**
	 * Last page requested; 0 means none yet, so the next initData asks for page 1.
	 */
	int currPage = 0;
	/**
	 * All loaded rows, shared with the adapter, so every change to it needs notifyDataSetChanged
	 * to show.
	 */
	List<MessageInfo> lists = new ArrayList<MessageInfo>();
	/**
	 * One page as parsed by Gson; its rows are moved into lists and it is cleared again.
	 */
	List<MessageInfo> smallLists = new ArrayList<MessageInfo>();
	String message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagecenter);
		ViewUtils.inject(this);
		id = PreferenceUtil.readString(getApplicationContext(), "user_info",
				"userId");
		// Starting empty at page 0 makes the first request fetch page 1, which parseJson treats as
		// a replacement.
		lists.clear();
		currPage = 0;
		initData();
		initTitle();

	}

	private void initTitle() {
		tv_head_title.setText("消息");
		tv_head_title_right.setVisibility(View.GONE);
		ll_head_back.setVisibility(View.VISIBLE);
		ll_head_back.setOnClickListener(this);
	}

	private void initData() {
		// Incremented before sending, e.g. currPage = 0 requests page 1, then the next call requests
		// page 2.
		currPage = currPage + 1;
		String _t = DateUtil.dateToString(new Date());
		Map map = new HashMap();
		map.put("_t", _t);
		map.put("OPT", "204"); // OPT=204为消息列表接口
		map.put("currPage", "" + currPage);
		map.put("id", id);
		String key = GetKeyUtils.getKey(map);

		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", "204"); // OPT=204为消息列表接口
		params.addBodyParameter("currPage", "" + currPage);
		params.addBodyParameter("id", id);
		params.addBodyParameter("_s", key);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Url.HOST, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						parseJson(responseInfo.result);
						// When lists is still empty, the list is set up only if it already was (a
						// refresh that emptied it): 200 then shows the empty list and ends the pull.
						if (lists.size() > 0) {
							// Runs for the first load and for each refresh that returns rows, so a
							// new adapter and new listeners are set over the same lists each time.
							if (currPage == 1) {
								initLv();
								loadMoreHandler.sendEmptyMessage(200);
							}
							loadMoreHandler.sendEmptyMessage(100);
						} else if (messageAdapter != null) {
							loadMoreHandler.sendEmptyMessage(200);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.data_error_tip),
								Toast.LENGTH_SHORT).show();
						// The page was not loaded: ask for it again next time, and end the pull or
						// load-more.
						currPage = currPage - 1;
						ptrClassicFrameLayout.refreshComplete();
						ptrClassicFrameLayout.loadMoreComplete(true);
					}
				});
	}

	private void initLv() {
		messageAdapter = new MessageCenterAdapter(getApplicationContext(),
				lists);
		lv_message_center.setAdapter(messageAdapter);
		ptrClassicFrameLayout.setResistance(2.7f); // 下拉刷新阻尼因子
		// 下拉刷新的监听事件，在这里面做请求数据的逻辑
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// Resetting currPage to 0 makes initData request page 1, and parseJson then clears
				// lists before adding it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						currPage = 0;
						initData();
					}
				}, 100);
			}
		});
		// 加载更多的监听
		ptrClassicFrameLayout
				.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
					@Override
					public void loadMore() {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Example: totalNum "25" with 20 rows loaded requests the next
								// page; at 25 rows it shows a "no more data" toast and
								// loadMoreComplete(false) ends loading more.
								if (Integer.parseInt(totalNum) > lists.size()) {
									initData();
								} else {
									Toast.makeText(getApplicationContext(),
											"没有更多数据了", Toast.LENGTH_SHORT).show();
									ptrClassicFrameLayout.loadMoreComplete(false);
								}
							}
						}, 100);
					}
				});
		lv_message_center.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens details only for positions that exist in lists and fall within totalNum.
				if (position < Integer.parseInt(totalNum)) {
					if (position < lists.size()) {
						Intent intent = new Intent(getApplicationContext(),
								MessageCenterDetailActivity.class);
						intent.putExtra("message_id",
								lists.get(position).getMessage_id());
						startActivity(intent);
					}
				}
			}
		});
		lv_message_center
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning true consumes the long press so the tap handler does not also
						// fire.
						deleteMessageDialog(position);
						return true;
					}
				});
	}

	/**
	 * On confirm the message id is read before the row is removed, then the row leaves lists and
	 * the view at once without waiting for the server; a failed delete only shows a toast.
	 */
	private void deleteMessageDialog(final int position) {
		final LogoutDialog dialog = new LogoutDialog(MessageCenterListActivity.this, "是否删除消息?");
		dialog.show();
		dialog.setClicklistener(new LogoutDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				deleteMessage(lists.get(position).getMessage_id());
				lists.remove(position);
				messageAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * totalNum is read first, so it is updated even when the list part fails. Page 1 clears lists,
	 * so a refresh replaces the rows; later pages append, e.g. 10 loaded plus 10 parsed gives 20.
	 * When error < 0, smallLists is still empty from the last clear, so nothing is added. A
	 * JSONException, such as a missing "messageList", leaves lists unchanged.
	 */
	private void parseJson(String result) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
			totalNum = jsonObject.getString("totalNum"); // 消息的数量
			String messageListJson = jsonObject.getString("messageList");
			Gson gson = new Gson();
			int error = Integer.parseInt(jsonObject.getString("error"));
			if (error >= 0) {
				smallLists = gson.fromJson(messageListJson,
						new TypeToken<List<MessageInfo>>() {
						}.getType());
			}
			if (currPage == 1) {
				lists.clear();
			}
			lists.addAll(smallLists);
			smallLists.clear();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 标记消息已读
	private void readMessage(String message_id) {
		// OPT 210 request built and signed the same way as the list request; the server's reply
		// text ends up in message.
		String _t = DateUtil.dateToString(new Date());
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", "210");
		map.put("message_id", message_id);
		map.put("id", id);
		String key = GetKeyUtils.getKey(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", "210");
		params.addBodyParameter("message_id", message_id);
		params.addBodyParameter("id", id);
		params.addBodyParameter("_s", key);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Url.HOST, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						parseReadJson(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.data_error_tip),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void parseReadJson(String result) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
			int error = Integer.parseInt(jsonObject.getString("error"));
			if (error >= 0) {
				message = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除消息请求
	 * 
	 * @param message_id
	 */
	private void deleteMessage(String message_id) {
		// Same signing as the other requests: the four fields sent are hashed into "_s".
		String _t = DateUtil.dateToString(new Date());
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", _t);
		map.put("OPT", "206");
		map.put("message_id", message_id);
		map.put("id", id);
		String key = GetKeyUtils.getKey(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", _t);
		params.addBodyParameter("OPT", "206");
		params.addBodyParameter("message_id", message_id);
		params.addBodyParameter("id", id);
		params.addBodyParameter("_s", key);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Url.HOST, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						deleteJson(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.data_error_tip),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Shows the server's "msg" as a toast only when "error" is zero or more; otherwise nothing is
	 * shown.
	 */
	private void deleteJson(String result) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
			int error = Integer.parseInt(jsonObject.getString("error"));
			if (error >= 0) {
				message = jsonObject.getString("msg");
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_back:
			// Returns RESULT_OK to the caller before closing.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	/**
	 * Converts dp to pixels with the display density, truncated by the int cast, e.g. 10 dp at
	 * density 2.0 gives 20 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also reports RESULT_OK before the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK)   {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
