/*
 * A LogoutDialog on the dialog_vip_verify layout, which must hold both buttons and et_vip_verify.
 * The field is public so the confirm listener can read what was typed.
 */
package com.renridor.app.customview;

import android.content.Context;
import android.widget.EditText;

import com.renridor.app.R;

/**
 * Asks for the VIP code of a VIP loan; the caller compares et_vip_verify with it.
 */
public class VIPVerifyDialog extends LogoutDialog {

	public EditText et_vip_verify;

	public VIPVerifyDialog(Context context) {
		super(context, R.layout.dialog_vip_verify);
		et_vip_verify = findViewById(R.id.et_vip_verify);
	}
}
