package com.renridor.app.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.renridor.app.R;

/**
 * Asks for the VIP code of a VIP loan; the caller compares et_vip_verify with it.
 * The buttons only call the listener; the caller dismisses the dialog.
 */
public class VIPVerifyDialog extends Dialog {

	public EditText et_vip_verify;
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	public VIPVerifyDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_vip_verify);
		et_vip_verify = (EditText) findViewById(R.id.et_vip_verify);
		findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doConfirm();
				}
			}
		});
		findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doCancel();
				}
			}
		});
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
