/*
 * Focus handler for phoneEdit. Gaining focus shows deletePhoneButton only when the field has text.
 * Losing focus hides the button and the keyboard.
 */
package com.selnedor;

import android.text.TextUtils;
import android.view.View;

class RetrievePwdPhoneFocusListener implements View.OnFocusChangeListener {

	final SzyFindPwdActivity activity;

	RetrievePwdPhoneFocusListener(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean b) {
		if (b) {
			activity.deletePhoneButton.setVisibility(TextUtils
					.isEmpty(activity.phoneEdit.getText().toString()) ? View.GONE
					: View.VISIBLE);
		} else {
			activity.deletePhoneButton.setVisibility(View.GONE);
			activity.hideKeyboard(v);
		}
	}
}
