/*
 * Builds a title-less loading dialog from dialog_loading, with the message in tv_loading_msg. The
 * back key cannot cancel it, so the caller must dismiss it when the work ends.
 */
package com.renridor.app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renridor.app.R;

public class DialogUtils {

	/** The loading dialog: a spinner and the message. */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = View.inflate(context, R.layout.dialog_loading, null);
		((TextView) view.findViewById(R.id.tv_loading_msg)).setText(msg);
		Dialog dialog = new Dialog(context);
		// Must come before setContentView, or the platform refuses the feature.
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		return dialog;
	}
}
