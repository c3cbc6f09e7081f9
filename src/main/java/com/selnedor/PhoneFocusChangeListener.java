/*
 * When the phone field gains focus, shows its delete button only if the field has text. When focus
 * is lost, hides both the button and the soft keyboard.
 */
package com.selnedor;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;

class PhoneFocusChangeListener implements OnFocusChangeListener {
	final SzyRegisterActivity activity;
	
	PhoneFocusChangeListener(SzyRegisterActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.deleteUserButton
					.setVisibility(TextUtils.isEmpty(activity.phoneEdit.getText()
							.toString()) ? View.GONE : View.VISIBLE);
		} else {
			activity.deleteUserButton.setVisibility(View.GONE);
			activity.hideSoftInput(v);
		}
	}
}
