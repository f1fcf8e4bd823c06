/*
 * Shows the invite rules screen, a fixed layout with a header title and a back button that closes
 * it. ViewUtils.inject fills the @ViewInject fields from the layout, so it has to run after
 * setContentView and before initTitle uses those fields. The activity handles its own clicks, and
 * only the back area acts.
 */
package com.renridor.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class InviteFriendRuleActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(value = R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(value = R.id.ll_head_back)
	private LinearLayout ll_head_back;
	@ViewInject(value = R.id.iv_head_back)
	private ImageView iv_head_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend_rule);
		ViewUtils.inject(this);
		initTitle();
	}
	private void initTitle() {
		tv_head_title.setText("邀友规则");
		ll_head_back.setVisibility(View.VISIBLE);
		iv_head_back.setBackgroundResource(R.drawable.icon_back_black);
		ll_head_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_back:
			finish();
			break;

		default:
			break;
		}
		
	}
}
