/*
 * Watches the register password field. On each change it strips whitespace and writes the result
 * back if anything was removed. From six characters on, it enables the done button and shows a
 * strength image chosen by ResponseParser.passwordLevel. At sixteen or more characters it shows a
 * length-limit toast.
 */
package com.selnedor;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.app.MediaUtils;
import newv.szy.util.ResponseParser;

class RegisterPasswordWatcher implements TextWatcher {

	final SzyRegisterActivity activity;

	RegisterPasswordWatcher(SzyRegisterActivity activity) {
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
		String text = MediaUtils.removeWhitespace(s.toString());
		// Rewrites the field only when stripping changed something, then puts the caret at the
		// end. Once the text has no whitespace, a second pass finds the two strings equal and does
		// nothing.
		if (!s.toString().equals(text)) {
			activity.passwordEdit.setText(text);
			activity.passwordEdit.setSelection(text.toString().length());
		}

		// More than 5 means 6 or more: "abc12" (5) keeps the done button disabled and the image
		// hidden, while "abc123" enables them.
		if (text.length() > 5) {
			activity.doneButton.setEnabled(true);
			activity.doneButton.setTextColor(Color
					.parseColor("#FFFFFF"));
			activity.doneButton.setBackgroundResource(R.drawable.selector_btn);
			activity.passwordLevelImage.setVisibility(View.VISIBLE);
			// Levels 1, 2 and 3 pick the _ruo, _zhong and _qiang images. Any other value leaves
			// whatever image was set before.
			switch (ResponseParser.passwordLevel(text.toString())) {
			case 1:
				activity.passwordLevelImage
						.setImageResource(R.drawable.img_password_level_ruo);
				break;
			case 2:
				activity.passwordLevelImage
						.setImageResource(R.drawable.img_password_level_zhong);
				break;
			case 3:
				activity.passwordLevelImage
						.setImageResource(R.drawable.img_password_level_qiang);
				break;
			default:
				break;
			}

		} else {
			activity.doneButton.setEnabled(false);
			activity.doneButton.setTextColor(Color
					.parseColor("#DADADA"));
			activity.doneButton
					.setBackgroundResource(R.drawable.btn_capture_normal);
			activity.passwordLevelImage.setVisibility(View.GONE);
		}
		// The toast appears on every change at 16 or more characters; this watcher does not
		// shorten the text.
		if (text.length() >= 16) {
			activity.showToast("密码长度已达上限");
		}
	}
}
