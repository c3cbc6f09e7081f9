package com.quatevex.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one busy dialog the screens share. Showing it again replaces the one on screen.
 */
public class LoadingDialog {

	private static final LoadingDialog instance = new LoadingDialog();

	private ProgressDialog dialog;

	private LoadingDialog() {
	}

	public static LoadingDialog getInstance() {
		return instance;
	}

	public void show(Context context, String title, String message) {
		dismiss();
		dialog = ProgressDialog.show(context, title, message);
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
