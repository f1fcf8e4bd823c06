package com.renridor.app.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.renridor.app.R;

/**
 * Tells at start that a newer version exists (发现新版本，是否更新?), with 确定 and 取消.
 * The buttons only call the listener; the caller dismisses the dialog.
 */
public class WelcomeUpdateDialog extends Dialog {

	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	public WelcomeUpdateDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_welcome_update);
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
