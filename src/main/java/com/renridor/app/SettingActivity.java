/*
 * Shows the gesture-lock rows that match the stored "isSet" flag and opens a screen for each. The
 * flag is read in onResume, so the rows update as soon as ShouShiActivity or CheckShouShiActivity
 * returns. Reset and cancel open the same check screen, told apart by the "type" extra. Logout
 * clears the stored user info and finishes.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renridor.app.util.PreferenceUtil;

/**
 * Settings: the gesture lock (set it while none is set; reset or cancel it while one is) and log
 * out, which answers RESULT_OK to the my-assets tab.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private View tv_setting_set_gesture, tv_setting_reset_gesture, tv_setting_cancel_gesture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		((TextView) findViewById(R.id.tv_head_title)).setText("设置");
		findViewById(R.id.tv_head_title_right).setVisibility(View.GONE);
		findViewById(R.id.ll_head_back).setOnClickListener(this);
		tv_setting_set_gesture = findViewById(R.id.tv_setting_set_gesture);
		tv_setting_reset_gesture = findViewById(R.id.tv_setting_reset_gesture);
		tv_setting_cancel_gesture = findViewById(R.id.tv_setting_cancel_gesture);
		tv_setting_set_gesture.setOnClickListener(this);
		tv_setting_reset_gesture.setOnClickListener(this);
		tv_setting_cancel_gesture.setOnClickListener(this);
		findViewById(R.id.btn_setting_logout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean isSet = PreferenceUtil.readBoolean(this, "user_info", "isSet");
		// "Set" shows only while no gesture exists; reset and cancel show only while one does.
		tv_setting_set_gesture.setVisibility(isSet ? View.GONE : View.VISIBLE);
		tv_setting_reset_gesture.setVisibility(isSet ? View.VISIBLE : View.GONE);
		tv_setting_cancel_gesture.setVisibility(isSet ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_back:
			finish();
			break;
		case R.id.tv_setting_set_gesture:
			startActivity(new Intent(this, ShouShiActivity.class));
			break;
		case R.id.tv_setting_reset_gesture: {
			Intent intent = new Intent(this, CheckShouShiActivity.class);
			intent.putExtra("type", "reset");
			startActivity(intent);
			break;
		}
		case R.id.tv_setting_cancel_gesture: {
			Intent intent = new Intent(this, CheckShouShiActivity.class);
			intent.putExtra("type", "cancelSet");
			startActivity(intent);
			break;
		}
		case R.id.btn_setting_logout:
			PreferenceUtil.clean(this, "user_info");
			// setResult comes before finish so the caller receives RESULT_OK; leaving by back or
			// the header gives the default result instead.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
