package com.selnedor;

interface UpdateListener {
	/**
	 * A single callback that receives the bitrate and its level.
	 */
	void onUpdate(double bitrate, int level);
}
