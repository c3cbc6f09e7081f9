/*
 * Focus handler for passwordEdit. Gaining focus shows deletePasswordButton only when the field has
 * text. Losing focus hides the button and the keyboard.
 */
package com.selnedor;

import android.text.TextUtils;
import android.view.View;

class RetrievePwdPasswordFocusListener implements View.OnFocusChangeListener {

	final SzyFindPwdActivity activity;

	RetrievePwdPasswordFocusListener(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean b) {
		if (b) {
			activity.deletePasswordButton
					.setVisibility(TextUtils.isEmpty(activity.passwordEdit
							.getText().toString()) ? View.GONE : View.VISIBLE);
		} else {
			activity.deletePasswordButton.setVisibility(View.GONE);
			activity.hideKeyboard(v);
		}
	}
}
