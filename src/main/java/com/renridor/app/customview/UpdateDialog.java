/*
 * Same layout and behaviour as LogoutDialog; the caller supplies the message and dismisses the
 * dialog from its listener.
 */
package com.renridor.app.customview;

import android.content.Context;

/**
 * Asks whether to download the new version, with 确定 and 取消.
 */
public class UpdateDialog extends LogoutDialog {

	public UpdateDialog(Context context, String message) {
		super(context, message);
	}
}
