/*
 * Keeps the code field digits-only by replacing its text with the digit-only form whenever it
 * changes.
 */
package com.selnedor;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.MediaUtils;

/**
 * 验证码输入框只保留数字
 * 
 * 
 */
class NumberTextWatcher implements TextWatcher {
	final SzyRegisterActivity activity;
	
	NumberTextWatcher(SzyRegisterActivity activity) {
		this.activity=activity;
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
		// The comparison stops endless re-entry: setText fires this callback again, but the second
		// pass sees digits only and changes nothing. After a replacement the cursor goes to the
		// end.
		if (!s.toString().equals(str)) {
			activity.codeEdit.setText(str);
			activity.codeEdit.setSelection(str.length());
		}
	}
}
