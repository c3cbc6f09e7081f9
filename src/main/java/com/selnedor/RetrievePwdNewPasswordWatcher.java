/*
 * Watches newPasswordEdit. It strips whitespace and writes the result back if changed. From six
 * characters on, it shows newPasswordLevelImage with the image for ResponseParser.passwordLevel.
 * It toasts at the length limit.
 */
package com.selnedor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.app.MediaUtils;
import newv.szy.util.ResponseParser;

class RetrievePwdNewPasswordWatcher implements TextWatcher {

	final SzyFindPwdActivity activity;

	RetrievePwdNewPasswordWatcher(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = MediaUtils.removeWhitespace(s.toString());
		// Rewritten only when stripping removed something, with the caret placed at the end.
		if (!s.toString().equals(text)) {
			activity.newPasswordEdit.setText(text);
			activity.newPasswordEdit.setSelection(text.toString().length());
		}
		// Six or more characters show the strength image; five or fewer hide it.
		if (text.toString().length() > 5) {
			activity.newPasswordLevelImage.setVisibility(View.VISIBLE);
			// Levels 1, 2 and 3 map to the _ruo, _zhong and _qiang images; other values keep the
			// previous image.
			switch (ResponseParser.passwordLevel(text.toString())) {
			case 1:
				activity.newPasswordLevelImage
						.setImageResource(R.drawable.img_password_level_ruo);
				break;
			case 2:
				activity.newPasswordLevelImage
						.setImageResource(R.drawable.img_password_level_zhong);
				break;
			case 3:
				activity.newPasswordLevelImage
						.setImageResource(R.drawable.img_password_level_qiang);
				break;
			default:
				break;
			}

		} else {
			activity.newPasswordLevelImage.setVisibility(View.GONE);
		}
		// The limit toast fires on each change at 16 or more characters; the length itself is not
		// enforced here.
		if (text.length() >= 16) {
			activity.showToast("密码长度已达上限");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
