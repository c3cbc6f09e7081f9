/*
 * Handles the buttons of quitDialog. btn_cancel and btn_not only dismiss the dialog. btn_ok
 * dismisses it and then finishes the find-password activity. Any other id is ignored.
 */
package com.selnedor;

import android.view.View;

class RetrievePwdDialogClickListener implements View.OnClickListener {

	final SzyFindPwdActivity activity;

	RetrievePwdDialogClickListener(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			activity.quitDialog.dismiss();
			break;
		case R.id.btn_not:
			activity.quitDialog.dismiss();
			break;
		case R.id.btn_ok:
			activity.quitDialog.dismiss();
			activity.finish();
			break;
		default:
			break;
		}
	}
}
