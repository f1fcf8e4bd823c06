/*
 * Records a new gesture in two rounds through the view's completion callback, and firstPassword
 * carries the state between the rounds. A first drawing is kept and the view is cleared. A
 * matching second drawing is saved, "isSet" is written and the screen closes. A different one
 * sends the user back to round one with a red tip.
 */
package com.renridor.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renridor.app.customview.LocusPassWordView;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.ToastUtil;

/**
 * Sets the gesture: the pattern is drawn twice, and saved when both drawings match.
 */
public class ShouShiActivity extends Activity {

	private LocusPassWordView lpwv;
	private TextView tv_shou_shi_tip;
	/** The first drawing, or null while it is still to be drawn. */
	private String firstPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the drawn pattern out of screenshots and the recent-apps preview.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_shou_shi);
		((TextView) findViewById(R.id.tv_head_title)).setText("设置手势密码");
		findViewById(R.id.tv_head_title_right).setVisibility(View.GONE);
		findViewById(R.id.ll_head_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_shou_shi_tip = findViewById(R.id.tv_shou_shi_tip);
		lpwv = findViewById(R.id.mLocusPassWordView);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String password) {
				if (firstPassword == null) {
					firstPassword = password;
					tv_shou_shi_tip.setText(R.string.gesture_draw_again);
					tv_shou_shi_tip.setTextColor(Color.GRAY);
					lpwv.clearPassword();
				} else if (firstPassword.equals(password)) {
					LocusPassWordView.savePassword(ShouShiActivity.this, password);
					PreferenceUtil.write(ShouShiActivity.this, "user_info", "isSet", true);
					ToastUtil.show(ShouShiActivity.this, "手势密码设置成功");
					finish();
				} else {
					// Resetting to null makes the next drawing a new first one, so drawing A, then
					// B, then A asks for A again instead of saving it.
					firstPassword = null;
					tv_shou_shi_tip.setText(R.string.gesture_not_same);
					tv_shou_shi_tip.setTextColor(Color.RED);
					lpwv.markError();
					lpwv.clearPassword();
				}
			}
		});
	}
}
