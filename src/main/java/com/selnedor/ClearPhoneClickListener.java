/*
 * Clears the phone number field and hides its delete button when that button is clicked.
 */
package com.selnedor;

import android.view.View;
import android.view.View.OnClickListener;

class ClearPhoneClickListener implements OnClickListener {
	final SzyRegisterActivity activity;
	
	ClearPhoneClickListener(SzyRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteUserButton.setVisibility(View.GONE);
		activity.phoneEdit.setText("");
	}
}
