package com.selnedor;

import android.content.Intent;
import android.view.View;

import app.register.CaptureActivity;

class SearchNoDeviceClickListener implements View.OnClickListener {

	final SearchActivity activity;

	SearchNoDeviceClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Setting searchStopped first makes SearchDeviceCallback drop any late results before this
		// activity finishes.
		activity.searchStopped = true;
		if (activity.searchTask != null) {
			activity.searchTask.stop();
		}
		Intent intent = new Intent(activity, CaptureActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
