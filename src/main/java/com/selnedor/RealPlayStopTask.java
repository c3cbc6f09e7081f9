/*
 * Releases the player's video and audio queues, skipping either one if it is null.
 */
package com.selnedor;

class RealPlayStopTask implements Runnable {
	final RealPlay player;
	
	RealPlayStopTask(RealPlay player) {
		this.player=player;
	}
	@Override
	public void run() {
		if (null != player.videoQueue) {
			player.videoQueue.release();
		}
		if (null != player.audioQueue) {
			player.audioQueue.release();
		}
	}
}
