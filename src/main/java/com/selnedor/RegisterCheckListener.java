/*
 * Enables the get-code button when the box is checked and phoneEdit holds a number that
 * ResponseParser.isValidPhone accepts. It greys the button out and disables it when the number is
 * empty or invalid, or when the box is unchecked.
 */
package com.selnedor;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.CompoundButton;

import newv.szy.util.ResponseParser;

class RegisterCheckListener implements CompoundButton.OnCheckedChangeListener {

	final SzyRegisterActivity activity;

	RegisterCheckListener(SzyRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// An empty or invalid phone keeps the disabled grey look even though the box is
			// checked, and the early return skips hiding the keyboard.
			if (TextUtils.isEmpty(activity.phoneEdit.getEditableText()
					.toString())
					|| !ResponseParser.isValidPhone(activity.phoneEdit
							.getEditableText().toString())) {
				activity.getCodeButton.setEnabled(false);
				activity.getCodeButton.setTextColor(Color
						.parseColor("#DADADA"));
				activity.getCodeButton
						.setBackgroundResource(R.drawable.btn_capture_normal);
				return;
			}
			activity.getCodeButton.setEnabled(true);
			activity.getCodeButton.setTextColor(Color
					.parseColor("#FFFFFF"));
			activity.getCodeButton
					.setBackgroundResource(R.drawable.selector_btn);
			// The keyboard is hidden only on the path that makes the button usable.
			activity.hideKeyboard(activity.phoneEdit);
		} else {
			activity.getCodeButton.setEnabled(false);
			activity.getCodeButton.setTextColor(Color
					.parseColor("#DADADA"));
			activity.getCodeButton
					.setBackgroundResource(R.drawable.btn_capture_normal);
		}
	}
}
