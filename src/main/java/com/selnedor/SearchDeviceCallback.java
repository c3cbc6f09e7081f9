package com.selnedor;

import java.util.LinkedList;

import com.utility.DeviceInfo2;
import app.register.SearchCallback;

class SearchDeviceCallback implements SearchCallback {

	final SearchActivity activity;

	SearchDeviceCallback(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDevicesFound(LinkedList<DeviceInfo2> devices) {
		// Results are dropped once searchStopped is true; otherwise they are handed to the UI thread.
		if (!activity.searchStopped) {
			activity.runOnUiThread(new SearchResultUpdater(this, devices));
		}
	}
}
