package com.selnedor;

interface UpdateListener {
	/**
	 * A single callback that receives a position and an int flags value.
	 */
	void onUpdate(double pos, int flags);
}
