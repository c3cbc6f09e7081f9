/*
 * Enables questionNextButton, with white text, only while the watched text is non-empty and
 * accepted by ResponseParser.isValidPhone. Otherwise the button is disabled and greyed out.
 */
package com.selnedor;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import newv.szy.util.ResponseParser;

class RetrievePwdSubmitWatcher implements TextWatcher {

	final SzyFindPwdActivity activity;

	RetrievePwdSubmitWatcher(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// TextUtils.isEmpty treats both null and "" as empty, so isValidPhone only ever sees
		// non-empty text.
		if (!TextUtils.isEmpty(s) && ResponseParser.isValidPhone(s.toString())) {
			activity.questionNextButton.setEnabled(true);
			activity.questionNextButton.setTextColor(Color
					.parseColor("#FFFFFF"));
			activity.questionNextButton
					.setBackgroundResource(R.drawable.selector_btn);
			// Hides the keyboard, passing phoneEdit, each time the input is valid.
			activity.hideKeyboard(activity.phoneEdit);
		} else {
			activity.questionNextButton.setEnabled(false);
			activity.questionNextButton.setTextColor(Color
					.parseColor("#DADADA"));
			activity.questionNextButton
					.setBackgroundResource(R.drawable.btn_capture_normal);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
