package com.selnedor;

import android.content.Intent;
import android.view.View;

import app.register.CaptureActivity;

class SearchNoDeviceRetryClickListener implements View.OnClickListener {

	final SearchActivity activity;

	SearchNoDeviceRetryClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same as the no-device button: searching blocks late results, and registerTask is
		// cancelled before leaving.
		activity.searching = true;
		if (activity.registerTask != null) {
			activity.registerTask.stop();
		}
		Intent intent = new Intent(activity, CaptureActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
