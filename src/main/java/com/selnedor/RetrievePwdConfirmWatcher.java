/*
 * Watches confirmPasswordEdit2. It strips whitespace and writes the result back, warns at the
 * length limit, and shows deleteConfirmButton whenever any text is left.
 */
package com.selnedor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.app.MediaUtils;

class RetrievePwdConfirmWatcher implements TextWatcher {

	final SzyFindPwdActivity activity;

	RetrievePwdConfirmWatcher(SzyFindPwdActivity activity) {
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
			activity.confirmPasswordEdit2.setText(text);
			activity.confirmPasswordEdit2.setSelection(text.toString()
					.length());
		}
		// At 16 or more characters the limit toast appears on each change; the text is not cut.
		if (text.length() >= 16) {
			activity.showToast("密码长度已达上限");
		}
		// Keeps the clear button in step with the text, so an empty field hides it.
		if (text.length() > 0) {
			activity.deleteConfirmButton.setVisibility(View.VISIBLE);
		} else {
			activity.deleteConfirmButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
