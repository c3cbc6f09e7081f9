/*
 * Click handler that opens the user service screen through UserServiceActivity.start, passing the
 * register activity.
 */
package com.selnedor;

import android.view.View;

class RegisterServiceClickListener implements View.OnClickListener {

	final SzyRegisterActivity activity;

	RegisterServiceClickListener(SzyRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserServiceActivity.start(activity);
	}
}
