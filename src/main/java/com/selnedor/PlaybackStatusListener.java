/*
 * Reports playback progress and failures on screen. onStatus treats each status as a string
 * resource id, shows it in progressText, and toasts two failure statuses. onError hides the
 * progress layout, stops the view, and maps the error code to a message shown on the play view.
 */
package com.selnedor;

import android.view.View;
import android.widget.Toast;

import com.app.MediaUtils;
import com.utility.CommandResult;

import szy.device.StatusListener;

class PlaybackStatusListener implements StatusListener {
	final PlaybackActivity activity;
	
	PlaybackStatusListener(PlaybackActivity activity) {
		this.activity=activity;
	}


	@Override
	public void onStatus(int status) {
		if (activity.progressText != null)
			activity.progressText.setText(status);
		// The failure toasts appear only while the play view is shown.
		if (activity.playView != null && activity.playView.getVisibility() == View.VISIBLE) {
			if (R.string.dserver_shipinjssb == status) {
				Toast.makeText(
						activity,
						R.string.public_recv_data_failed2,
						Toast.LENGTH_LONG).show();
			} else if (R.string.dserver_fwqlianjiesb == status) {
				Toast.makeText(
						activity,
						R.string.public_connect_server_failed2,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onError(int error, int ext, CommandResult result) {
		activity.progressLayout.setVisibility(View.GONE);
		activity.playView.setVisibility(View.VISIBLE);
		activity.playView.stopPlay();
		String text = activity.getResources()
				.getString(R.string.public_recv_data_failed);
		// Unlisted codes keep the receive-failure default, and 0 and -4 both give the
		// login-failure text.
		switch (error) {// 错误类型未定，暂时直接显示错误描述
		case -1:
			text = activity.getResources().getString(
					R.string.public_over_view_person);
			break;
		case -4:
			text = activity.getResources().getString(
					R.string.public_login_server_failed);
			break;
		case -3:
			text = activity.getResources().getString(
					R.string.public_connect_server_failed);
			break;
		case -2:

			text = activity.getResources().getString(
					R.string.public_recv_data_failed);
			break;
		case 0:
			text = activity.getResources().getString(
					R.string.public_login_server_failed);
			break;
		// For -100 the result code is looked up. Code 10022 also gets the server message, and an
		// unknown code shows a generic label followed by the code. With a null result the text
		// stays empty.
		case -100:
			text = "";
			if (result != null) {

				text = MediaUtils.getErrorDescription(result.getCode(),
						activity);
				if (text.length() > 0) {
					if ("10022".equals(result.getCode()))
						text = text + " " + result.getMessage();
				} else {
					text = activity.getResources().getString(
							R.string.public_cuowubianma)
							+ result.getCode();
				}
			}
			break;
		case 159:
			text = "";
		}
		if (activity.playView != null)
			activity.playView.showErrorText(text);
		
	}
}
