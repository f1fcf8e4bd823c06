/*
 * A LogoutDialog whose message is the fixed string part_welcome_update_message, so callers pass
 * only a context; the buttons still only call the listener.
 */
package com.renridor.app.customview;

import android.content.Context;

import com.renridor.app.R;

/**
 * Tells at start that a newer version exists (发现新版本，是否更新?), with 确定 and 取消.
 */
public class WelcomeUpdateDialog extends LogoutDialog {

	public WelcomeUpdateDialog(Context context) {
		super(context, context.getString(R.string.part_welcome_update_message));
	}
}
