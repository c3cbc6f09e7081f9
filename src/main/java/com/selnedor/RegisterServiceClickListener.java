package com.selnedor;

import android.view.View;

class RegisterServiceClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	RegisterServiceClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Opens the user service screen without finishing this activity.
		UserServiceActivity.start(activity);
	}
}
