package com.utility;

/** Called by ConnectionMonitor on every tick. */
public interface TickListener {
	void onTick();
}
