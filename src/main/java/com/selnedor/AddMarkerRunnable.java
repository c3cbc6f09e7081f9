/*
 * Runs on the UI thread to add one marker at the activity's default center, with an empty snippet
 * and the default marker icon at hue 330.
 */
package com.selnedor;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;

class AddMarkerRunnable implements Runnable{

	final MapMarkerWaitRunnable waiter;

	AddMarkerRunnable(MapMarkerWaitRunnable pWaiter) {
		waiter = pWaiter;
	}

	@Override
	public void run() {
		waiter.activity.map.addMarker(new MarkerOptions()
				.position(ComAddressActivity.DEFAULT_CENTER).snippet("")
				.icon(BitmapDescriptorFactory
						.defaultMarker(330.0F)));
	}

}
