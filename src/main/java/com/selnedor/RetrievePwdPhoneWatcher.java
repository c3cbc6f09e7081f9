/*
 * Keeps phoneEdit digits only and clears codeEdit on every change. Once 11 or more digits are
 * entered, it warns with a toast if ResponseParser.isValidPhone rejects the number.
 */
package com.selnedor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.app.MediaUtils;
import newv.szy.util.ResponseParser;

class RetrievePwdPhoneWatcher implements TextWatcher {

	final SzyFindPwdActivity activity;

	RetrievePwdPhoneWatcher(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = MediaUtils.extractDigits(s.toString());
		if (!s.toString().equals(text)) {
			activity.phoneEdit.setText(text);
			activity.phoneEdit.setSelection(text.toString().length());
		}
		// Any change to the phone empties codeEdit, so a code entered for an earlier number is not
		// kept.
		activity.codeEdit.setText("");
		// Shorter input is never checked, so no toast appears while the number is still being
		// typed.
		if (text.length() >= 11) {
			if (!ResponseParser.isValidPhone(text)) {
				activity.showToast("请正确填写手机号码,我们将向您发送一条验证码短信");
			}
		}
		if (text.length() > 0) {
			activity.deletePhoneButton.setVisibility(View.VISIBLE);
		} else {
			activity.deletePhoneButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
