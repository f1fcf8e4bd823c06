/*
 * Base screen that the app's activities extend. On creation it blocks screenshots, clears the
 * translucent status bar on KitKat and later, and sets up the status bar tint. On every resume it
 * registers a receiver for the "com.renridor.exitapp" broadcast, which finishes the activity. Also
 * on resume, if the shared Config.isGesture flag is set, it consumes the flag and may open the
 * gesture check screen. Lifecycle events and touches are reported to Bugtags, and subclasses get
 * toast-backed input checks and a loading dialog.
 */
package com.renridor.app;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bugtags.library.Bugtags;
import com.renridor.app.util.Config;
import com.renridor.app.util.DialogUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.MyConstants;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.StringUtil;
import com.renridor.app.util.SystemBarTintManager;
import com.renridor.app.util.ToastUtil;

public class BaseActivity extends FragmentActivity {

	/**
	 * Re-read from the "user_info" preferences on each resume; CheckShouShiActivity writes this
	 * flag true or false.
	 */
	private boolean isSet;
	/**
	 * Holds only the most recently created loading dialog; each showCustomDialog call replaces the
	 * reference.
	 */
	public Dialog mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 防截屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        setTranslucentStatus(false);
    	}
	    SystemBarTintManager tintManager = new SystemBarTintManager(this);
	    // Tinting is disabled, although a tint colour resource is still set.
	    tintManager.setStatusBarTintEnabled(false);
	    tintManager.setStatusBarTintResource(R.color.clear_white);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    // Only the translucent-status bit is set or cleared, so other window flags such as
	    // FLAG_SECURE from onCreate are kept.
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
	
	//判断若不为空则返回true否则返回false，并弹出toast提示
	protected boolean checkInputValid(String input , String alert) {
		if(StringUtil.isEmpty(input)) {
			ToastUtil.show(this, alert);
			return false;
		}
		return true;
	}
	//判断是否相等,相等返回true否则返回false，并弹出toast
	protected boolean checkInputEqual(String input1 , String input2 , String alert) {
		if(!StringUtil.isEqual(input1 , input2)) {
			ToastUtil.show(this, alert);
			return false;
		}
		return true;
	}
	
	protected void showCustomDialog(String msg) {
		// Builds a new dialog on every call, rather than reusing an earlier one.
		mLoading =DialogUtils.createLoadingDialog(this, msg);
		mLoading.show();
	}
	
	protected void dismissCustomDialog() {
		// Does nothing if showCustomDialog has never run.
		if(mLoading != null) {
			mLoading.dismiss();
		}
	}
	
	/**
	 * Any activity that has been resumed finishes when "com.renridor.exitapp" is broadcast.
	 */
	protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			BaseActivity.this.finish();
		}
		
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renridor.exitapp");
		// The action string must match the one senders broadcast for the receiver above to finish
		// this screen.
		registerReceiver(finishAppReceiver, filter);
		Bugtags.onResume(this);
		
		// Read on every resume so that a change made on the gesture check screen applies to the
		// next screen shown.
		isSet = PreferenceUtil.readBoolean(this, "user_info", "isSet");
		LoggerUtil.i("*****************", "开屏");
		// The static flag is cleared before the check, so only the first screen resumed after it
		// was set acts on it. For example, with isGesture true, isSet true and GESTURE_COUNT 1,
		// the check screen opens with "fogetpassword"="123", and that screen then consumes the
		// back key.
		if (Config.isGesture) {
			 LoggerUtil.e("TAG", "====锁屏之后拿到的值+=====" + Config.isGesture);
			 Config.isGesture = false;
			if (isSet && MyConstants.GESTURE_COUNT==1){
				LoggerUtil.e("TAG", "====onResume===");
				Intent checkShou = new Intent(this, CheckShouShiActivity.class);
				checkShou.putExtra("fogetpassword", "123");
				startActivity(checkShou);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishAppReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is passed to Bugtags before normal dispatch, and super's result is returned
		// unchanged.
		Bugtags.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}
}
