/*
 * Runs the player's decode loop on its own thread and prints any exception it throws.
 */
package com.selnedor;

class RealPlayThread extends Thread {
	final RealPlay player;
	
	RealPlayThread(RealPlay player) {
		this.player=player;
	}
	@Override
	public void run() {
		try {

			player.decodeLoop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}
}
