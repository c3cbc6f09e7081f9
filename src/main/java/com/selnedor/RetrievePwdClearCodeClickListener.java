/*
 * Clear button for confirmPasswordEdit2: hides deleteConfirmButton, then empties that field.
 */
package com.selnedor;

import android.view.View;

class RetrievePwdClearCodeClickListener implements View.OnClickListener {

	final SzyFindPwdActivity activity;

	RetrievePwdClearCodeClickListener(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteConfirmButton.setVisibility(View.GONE);
		activity.confirmPasswordEdit2.setText("");
	}
}
