/*
 * Watches passwordEdit on the find-password screen. It strips whitespace, shows a strength image
 * from six characters on, keeps the clear button in step with the text, and warns at 16
 * characters.
 */
package com.selnedor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.app.MediaUtils;
import newv.szy.util.ResponseParser;

class RetrievePwdPasswordWatcher implements TextWatcher {

	final SzyFindPwdActivity activity;

	RetrievePwdPasswordWatcher(SzyFindPwdActivity activity) {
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
			activity.passwordEdit.setText(text);
			activity.passwordEdit.setSelection(text.toString().length());
		}
		// Six or more characters show passwordLevelImage. Levels 1 to 3 pick the _ruo, _zhong and
		// _qiang images, and other values keep the previous one.
		if (text.toString().length() > 5) {
			activity.passwordLevelImage.setVisibility(View.VISIBLE);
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
			activity.passwordLevelImage.setVisibility(View.GONE);
		}
		// Any remaining text shows deletePasswordButton; an empty field hides it.
		if (text.length() > 0) {
			activity.deletePasswordButton.setVisibility(View.VISIBLE);
		} else {
			activity.deletePasswordButton.setVisibility(View.GONE);
		}
		if (text.length() >= 16) {
			activity.showToast("密码长度已达上限");
		}

		// Every password edit empties confirmPasswordEdit2, so the confirmation has to be typed
		// again against the current password.
		activity.confirmPasswordEdit2.setText("");
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
