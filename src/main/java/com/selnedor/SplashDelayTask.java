package com.selnedor;

import android.os.AsyncTask;

class SplashDelayTask extends AsyncTask<Void, Void, Void> {
	final AutoLoginActivity activity;
	SplashDelayTask(AutoLoginActivity pActivity){
		activity = pActivity;
	}
	/**
	 * Keeps the splash up for at least minShowTime ms after startTime. For example, 300 ms elapsed
	 * of 2000 sleeps 1700. gotoHome runs even if the sleep throws.
	 */
	@Override
	protected Void doInBackground(Void... params) {

		long elapsed = System.currentTimeMillis() - activity.startTime;
		if (elapsed > activity.minShowTime) {
			activity.gotoHome();
		} else {
			try {
				Thread.sleep(activity.minShowTime - elapsed);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			activity.gotoHome();
		}
		return null;
	}
}
