/*
 * Watches confirmPasswordEdit: strips whitespace, writes the result back with the caret at the
 * end, and shows the length-limit toast at 16 or more characters.
 */
package com.selnedor;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.MediaUtils;

class RetrievePwdRepeatWatcher implements TextWatcher {

	final SzyFindPwdActivity activity;

	RetrievePwdRepeatWatcher(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = MediaUtils.removeWhitespace(s.toString());
		if (!s.toString().equals(text)) {
			activity.confirmPasswordEdit.setText(text);
			activity.confirmPasswordEdit.setSelection(text.toString().length());
		}
		if (text.length() >= 16) {
			activity.showToast("密码长度已达上限");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
