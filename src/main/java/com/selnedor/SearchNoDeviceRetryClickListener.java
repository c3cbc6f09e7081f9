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
		// Same as the no-device button: searchStopped blocks late results, and searchTask is
		// cancelled before leaving.
		activity.searchStopped = true;
		if (activity.searchTask != null) {
			activity.searchTask.stop();
		}
		Intent intent = new Intent(activity, CaptureActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
