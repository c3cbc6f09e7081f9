/*
 * Focus handler for the field that owns deleteConfirmButton. Gaining focus shows the button only
 * when confirmPasswordEdit2 has text. Losing focus hides the button and the keyboard for the view
 * that lost focus.
 */
package com.selnedor;

import android.text.TextUtils;
import android.view.View;

class RetrievePwdCodeFocusListener implements View.OnFocusChangeListener {

	final SzyFindPwdActivity activity;

	RetrievePwdCodeFocusListener(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean b) {
		if (b) {
			activity.deleteConfirmButton
					.setVisibility(TextUtils.isEmpty(activity.confirmPasswordEdit2
							.getText().toString()) ? View.GONE : View.VISIBLE);
		} else {
			activity.deleteConfirmButton.setVisibility(View.GONE);
			activity.hideKeyboard(v);
		}
	}
}
