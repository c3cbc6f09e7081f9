/*
 * Clears the player's firstFrameSeen flag when run.
 */
package com.selnedor;

class RealPlayResetTask implements Runnable {
	final RealPlay player;
	
	RealPlayResetTask(RealPlay player) {
		this.player=player;
	}
	@Override
	public void run() {
		player.firstFrameSeen = false;
	}
}
