/*
 * Keeps codeEdit digits only. Each change is passed through MediaUtils.extractDigits, and the
 * field is rewritten only if something was dropped.
 */
package com.selnedor;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.MediaUtils;

class RetrievePwdCodeWatcher implements TextWatcher {

	final SzyFindPwdActivity activity;

	RetrievePwdCodeWatcher(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = MediaUtils.extractDigits(s.toString());
		// The equality check means a text that is already all digits is not written again. The
		// caret is moved to the end after a rewrite.
		if (!s.toString().equals(text)) {
			activity.codeEdit.setText(text);
			activity.codeEdit.setSelection(text.toString().length());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
