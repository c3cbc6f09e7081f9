/*
 * Click handler that opens the system Wi-Fi settings through Settings.ACTION_WIFI_SETTINGS. The
 * search activity stays open underneath.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;

class SearchWifiSettingsClickListener implements View.OnClickListener {
	final SearchActivity activity;

	SearchWifiSettingsClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		activity.startActivity(intent);
	}
}
