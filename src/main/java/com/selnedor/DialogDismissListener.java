/*
 * Closes the error dialog on a button press and clears activity.errorDialog, so the activity no
 * longer holds the dismissed dialog.
 */
package com.selnedor;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final PlaybackActivity activity;
	
	DialogDismissListener(PlaybackActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.errorDialog = null;
	}
}
