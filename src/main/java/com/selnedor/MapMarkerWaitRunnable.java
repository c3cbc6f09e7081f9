/*
 * Polls every 500 ms until the map reports it has loaded, waits one more second, then posts the
 * marker-adding runnable to the UI thread.
 */
package com.selnedor;

class MapMarkerWaitRunnable implements Runnable {

	final ComAddressActivity activity;

	MapMarkerWaitRunnable(ComAddressActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void run() {
		try {
			while (!activity.mapLoaded) {
				Thread.sleep(500);
			}

			Thread.sleep(1000);
			activity.runOnUiThread(new AddMarkerRunnable(this));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}
