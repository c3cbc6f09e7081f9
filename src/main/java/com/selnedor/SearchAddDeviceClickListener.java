/*
 * Opens CaptureActivity from the search screen with FLAG_ACTIVITY_NEW_TASK. Unlike the no-device
 * buttons, it neither stops the search nor finishes the search activity.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;

import app.register.CaptureActivity;

class SearchAddDeviceClickListener implements View.OnClickListener {
	final SearchActivity activity;

	SearchAddDeviceClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CaptureActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
