/*
 * Click handler that only asks the find-password activity to show its quit dialog.
 */
package com.selnedor;

import android.view.View;

class RetrievePwdSubmitClickListener implements View.OnClickListener {

	final SzyFindPwdActivity activity;

	RetrievePwdSubmitClickListener(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showQuitDialog();
	}
}
