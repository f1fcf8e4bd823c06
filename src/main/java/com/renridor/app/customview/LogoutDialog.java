/*
 * Builds a title-less dialog from a layout and routes its two buttons to one
 * ClickListenerInterface. The public constructor fills the dialog_logout message, while subclasses
 * pass their own layout to the protected one. Until setClicklistener is called, taps do nothing,
 * and the dialog stays open either way.
 */
package com.renridor.app.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renridor.app.R;

/**
 * A question with 确定 and 取消 (logout, opening the depository account, deleting a message); the
 * other dialogs of the app extend it. The buttons only call the listener; the caller dismisses it.
 */
public class LogoutDialog extends Dialog {

	/**
	 * Null until setClicklistener; both buttons check it before calling.
	 */
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	public LogoutDialog(Context context, String message) {
		this(context, R.layout.dialog_logout);
		((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
	}

	/** A dialog of the given layout, which holds btn_dialog_confirm and btn_dialog_cancel. */
	protected LogoutDialog(Context context, int layout) {
		super(context);
		// Must come before setContentView, because the platform refuses window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		// Every layout passed here needs both button ids, or findViewById finds no view to attach
		// the listener to.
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
