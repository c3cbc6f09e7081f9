/*
 * Starts one five-minute countdown when it is constructed. When the countdown ends, a
 * FinishListener for the activity runs on the UI thread. shutdown() drops the pending run if it
 * has not fired yet.
 */
package app.register;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scanner after five minutes, so a forgotten scanner does not keep the camera on.
 */
final class InactivityTimer {

	private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "InactivityTimer");
			// This is a daemon thread, so a countdown that is still waiting does not keep the
			// process alive.
			thread.setDaemon(true);
			return thread;
		}
	});

	InactivityTimer(final Activity activity) {
		timer.schedule(new Runnable() {
			@Override
			public void run() {
				activity.runOnUiThread(new FinishListener(activity));
			}
		}, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
	}

	void shutdown() {
		timer.shutdownNow();
	}
}
