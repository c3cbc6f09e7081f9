/*
 * Filters the phone field to digits on each change, then updates the related controls. It shows a
 * tip for a long but invalid number, sets the delete button's visibility, and sets the get-code
 * button's enabled state, colour and background. The button is enabled only when the clause
 * checkbox is checked and ResponseParser.isPhoneNumber accepts the digits. A valid number also
 * hides the keyboard.
 */
package com.selnedor;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.app.MediaUtils;

import newv.szy.util.ResponseParser;

class PhoneTextWatcher implements TextWatcher {
	final SzyRegisterActivity activity;

	PhoneTextWatcher(SzyRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = MediaUtils.extractDigits(s.toString());
		if (!s.toString().equals(str)) {
			activity.phoneEdit.setText(str);
			activity.phoneEdit.setSelection(str.toString()
					.length());
		}
		// The tip appears only from 11 digits upward, so a number still being typed is not
		// flagged.
		if (str.length() >= 11 && !ResponseParser.isPhoneNumber(str)) {
			activity.showTip("请正确填写手机号码,我们将向您发送一条验证码短信");
		}
		if (str.length() > 0) {
			activity.deleteUserButton.setVisibility(View.VISIBLE);
		} else {
			activity.deleteUserButton.setVisibility(View.GONE);
		}
		if (activity.clauseCheckBox.isChecked()) {
			if (TextUtils.isEmpty(str) || !ResponseParser.isPhoneNumber(str)) {
				activity.getCodeButton.setEnabled(false);
				activity.getCodeButton.setTextColor(Color
						.parseColor("#DADADA"));
				activity.getCodeButton
						.setBackgroundResource(R.drawable.btn_capture_normal);
			} else {
				activity.getCodeButton.setEnabled(true);
				activity.getCodeButton.setTextColor(Color
						.parseColor("#FFFFFF"));
				activity.getCodeButton
						.setBackgroundResource(R.drawable.selector_btn);
				activity.hideSoftInput(activity.phoneEdit);
			}
		} else {
			// With the clause unchecked, a valid number only hides the keyboard and leaves the
			// button as it was, while an invalid one disables the button.
			if (!TextUtils.isEmpty(str)
					&& ResponseParser.isPhoneNumber(str)) {
				activity.hideSoftInput(activity.phoneEdit);
			} else {
				activity.getCodeButton.setEnabled(false);
				activity.getCodeButton.setTextColor(Color
						.parseColor("#DADADA"));
				activity.getCodeButton
						.setBackgroundResource(R.drawable.btn_capture_normal);
			}

		}
	}
}
