/*
 * Clear button for phoneEdit: hides deletePhoneButton, then empties the phone field.
 */
package com.selnedor;

import android.view.View;

class RetrievePwdClearPhoneClickListener implements View.OnClickListener {

	final SzyFindPwdActivity activity;

	RetrievePwdClearPhoneClickListener(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deletePhoneButton.setVisibility(View.GONE);
		activity.phoneEdit.setText("");
	}
}
