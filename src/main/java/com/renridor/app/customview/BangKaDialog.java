/*
 * Reuses LogoutDialog's layout and button wiring unchanged; only the message differs, and the
 * caller's listener decides what confirming does.
 */
package com.renridor.app.customview;

import android.content.Context;

/**
 * Asks whether to leave binding a bank card, with 确定 and 取消.
 */
public class BangKaDialog extends LogoutDialog {

	public BangKaDialog(Context context, String message) {
		super(context, message);
	}
}
