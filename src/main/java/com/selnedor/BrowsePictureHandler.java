/*
 * Handler that dismisses the browse activity's popup on a message whose what is 26, but only when
 * arg1 equals the activity's current position.
 */
package com.selnedor;

import android.os.Handler;
import android.os.Message;

class BrowsePictureHandler extends Handler {
	final BrowsePictureActivity activity;

	BrowsePictureHandler(BrowsePictureActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 26:
			if (msg.arg1 == activity.position) {
				activity.dismissPopup();
			}
			break;
		}
	}
}
