package com.utility;

import android.app.Activity;
import android.os.Handler;

/**
 * Periodic ticker of the video screen: between start() and stop() it calls
 * TickListener.onTick() once a second on the UI thread (AutoSwitchTask checks for inactivity).
 */
public class ConnectionMonitor {
	private static final long PERIOD_MS = 1000;

	private final Handler handler;
	private TickListener tickListener;
	private boolean running = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running)
				return;
			if (tickListener != null)
				tickListener.onTick();
			handler.postDelayed(this, PERIOD_MS);
		}
	};

	public ConnectionMonitor(Activity activity) {
		handler = new Handler(activity.getMainLooper());
	}

	public void setTickListener(TickListener listener) {
		this.tickListener = listener;
	}

	public void start() {
		if (running)
			return;
		running = true;
		handler.postDelayed(tick, PERIOD_MS);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}
}
