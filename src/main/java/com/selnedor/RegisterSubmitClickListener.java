/*
 * Click handler that only asks the register activity to show its quit dialog; nothing is submitted
 * here.
 */
package com.selnedor;

import android.view.View;

class RegisterSubmitClickListener implements View.OnClickListener {

	final SzyRegisterActivity activity;

	RegisterSubmitClickListener(SzyRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showQuitDialog();
	}

}
