/*
 * Clear button for passwordEdit: hides deletePasswordButton, then empties the password field.
 */
package com.selnedor;

import android.view.View;

class RetrievePwdClearPasswordClickListener implements View.OnClickListener {

	final SzyFindPwdActivity activity;

	RetrievePwdClearPasswordClickListener(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deletePasswordButton.setVisibility(View.GONE);
		activity.passwordEdit.setText("");
	}
}
