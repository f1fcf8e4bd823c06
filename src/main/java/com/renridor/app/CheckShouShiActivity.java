/*
 * Gesture-password check screen whose result depends on the intent extras "type", "where" and
 * "fogetpassword". A correct pattern with type "reset" or "cancelSet" clears the stored "isSet"
 * flag. A correct pattern with where "startActivity", or with no extras, sets that flag. A wrong
 * pattern shows the view's attempt count. Once the count is below one, the next completed pattern
 * wipes the "user_info" preferences and sends the user to login, as the reset button also does.
 * Config.gestureCheckOpen is raised on creation and lowered on the exit paths below. The class
 * extends Activity directly, so BaseActivity's resume-time gesture check and exit broadcast do not
 * apply here.
 */
package com.renridor.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renridor.app.customview.LocusPassWordView;
import com.renridor.app.util.Config;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.MyConstants;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.SystemBarTintManager;

public class CheckShouShiActivity extends Activity {

	public LocusPassWordView lpwv;
	private Button btn_setpassword_reset;
	/**
	 * Overwritten from the view's pass counter on each completed pattern and shown in the error
	 * text.
	 */
	private int count = 4;
	private TextView login_toast;
	private String type; // 判断重置手势密码
	private String where; // 用来判断是不是正常的时的手势密码
	private String fogetpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_shou_shi);
		// Raised before any view setup; the success, lockout, reset-button and reset-mode back
		// paths lower it again.
		Config.gestureCheckOpen = true;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// Unlike BaseActivity, this screen enables tinting and uses a drawable as the tint.
		tintManager.setStatusBarTintResource(R.drawable.bg_clond_top);

		initView();
		setListener();
		initData();

	}

	private void initView() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		LoggerUtil.e("TAG", "=====type的值====" + type);
		where = intent.getStringExtra("where");

		fogetpassword = intent.getStringExtra("fogetpassword");

		login_toast = findViewById(R.id.login_toast);
		lpwv = findViewById(R.id.mLocusPassWordView);
		btn_setpassword_reset = findViewById(R.id.btn_setpassword_reset);
		// Check mode makes the view compare each entered pattern with the stored one through
		// verifyPassword.
		lpwv.setType(LocusPassWordView.TYPE_CHECK);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
				// The counter is tested before the pattern. With a count of 0, the entered pattern
				// is never verified; instead, preferences are wiped and LoginActivity opens with
				// "ShouShi"="1".
				count = lpwv.getPassCount();
				if (count >= 1) {
					if (lpwv.verifyPassword(mPassword)) {
						// "type" takes precedence over "where". A non-null type other than "reset"
						// or "cancelSet" leaves the screen open after a correct pattern.
						if (type != null) {
							if (type.equals("reset")) {
								LoggerUtil.e("TAG", "====重置手势密码====");
								// Writing isSet false first means BaseActivity's resume check no
								// longer reopens this screen while the new gesture is being set.
								PreferenceUtil.write(CheckShouShiActivity.this,
										"user_info", "isSet", false);
								Intent reset = new Intent(
										CheckShouShiActivity.this,
										ShouShiActivity.class);
								startActivity(reset);
								CheckShouShiActivity.this.finish();
								Config.gestureCheckOpen = false;
							} else if (type.equals("cancelSet")) {
								LoggerUtil.e("TAG", "====取消手势密码====");
								PreferenceUtil.write(CheckShouShiActivity.this,
										"user_info", "isSet", false);
								finish();
								Config.gestureCheckOpen = false;
							}
						} else if (where != null) {
							if (where.equals("startActivity")) {
								LoggerUtil.e("TAG", "=======111111100000000哦哦哦哦哦=======");

								PreferenceUtil.write(CheckShouShiActivity.this,
										"user_info", "isSet", true);
								Intent main = new Intent(
										CheckShouShiActivity.this,
										MainActivity.class);
								startActivity(main);
								CheckShouShiActivity.this.finish();
								Config.gestureCheckOpen = false;
							}
						} else {
							 Config.gestureCheckOpen = false;
							 // BaseActivity opens this screen only when GESTURE_COUNT is 1, so
							 // resetting it to 0 stops an immediate re-prompt.
							 MyConstants.GESTURE_COUNT = 0;
							LoggerUtil.e("TAG", "====输入正确的手势====");
							PreferenceUtil.write(CheckShouShiActivity.this,
									"user_info", "isSet", true);
							finish();
						}
					} else {
						LoggerUtil.e("TAG", "====手势中count的值====" + count);
						login_toast.setText("密码错误,还可输入" + count + "次");
						login_toast.setTextColor(Color.RED);
						// The pattern is marked as an error and then cleared, so the next attempt
						// starts from an empty pattern.
						lpwv.markError();
						lpwv.clearPassword();
					}
				} else {
					// Cleaning the whole "user_info" file also removes isSet, so BaseActivity will
					// not prompt for a gesture afterwards.
					PreferenceUtil.clean(CheckShouShiActivity.this, "user_info");
					Intent login = new Intent(
							CheckShouShiActivity.this, LoginActivity.class);
					login.putExtra("ShouShi", "1");
					startActivity(login);
					CheckShouShiActivity.this.finish();
					Config.gestureCheckOpen = false;
				}
			}
		});

		LoggerUtil.e("TAG", "=========忘记手势密码啊fogetpassword====+"
				+ fogetpassword);

		btn_setpassword_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This mirrors the lockout path, but passes "CheckShouShi"="2" instead, so
				// LoginActivity can tell which path led there.
				PreferenceUtil.clean(CheckShouShiActivity.this, "user_info");
				Intent login = new Intent(
						CheckShouShiActivity.this, LoginActivity.class);
				login.putExtra("CheckShouShi", "2");
				startActivity(login);
				CheckShouShiActivity.this.finish();
				Config.gestureCheckOpen = false;
			}
		});

	}

	private void initData() {


	}

	private void setListener() {

	}

	/**
	 * 返回键的逻辑
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 监听后退键
		case KeyEvent.KEYCODE_BACK:
			LoggerUtil.e("TAG", "======type的值=====" + type);
			// With "fogetpassword" equal to "123", as BaseActivity sends, back is consumed, so the
			// check cannot be left that way. Any other "fogetpassword" value, or a type other than
			// "cancelSet" or "reset", breaks out of the switch to super. With no "fogetpassword"
			// and no type, back returns false without reaching super.
			if (fogetpassword != null) {
				if ("123".equals(fogetpassword)) {
					return true;
				}
			} else if (type != null) {
				LoggerUtil.e("TAG", "====走了啊111111====");
				if ("cancelSet".equals(type)) {
					LoggerUtil.e("TAG", "====走了啊22222====");
					return false;
				} else if ("reset".equals(type)) {
					// Only reset mode lowers gestureCheckOpen when back is pressed; cancelSet mode
					// returns false and leaves it raised.
					Config.gestureCheckOpen = false;
					return false;
				}
			} else {
				return false;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
