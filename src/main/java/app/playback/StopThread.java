/*
 * Tears a session down off the caller's thread: shuts the player down, clears connecting, then
 * makes up to three passes waiting for ConnectThread to report stopped, sending the pending stop
 * command once if asked, and finally marks the client session active again.
 */
package app.playback;

import android.util.Log;

class StopThread extends Thread {

	final PlaybackController controller;
	boolean sendPending = false;

	public StopThread(final PlaybackController controller, final boolean sendPending) {
		super();
		this.controller = controller;
		this.sendPending = sendPending;
	}

	@Override
	public void run() {
		int tried = 0;
		if (this.controller.player != null) {
			this.controller.player.startShutdown();
			this.controller.player = null;
		}

		this.controller.connecting = false;
		while (!this.controller.stopped && tried <= 2) {
			tried++;
			try {
				if (this.controller.playing) {
					if (this.controller.player != null) {
						this.controller.player.control("0", "0");
					}
					Thread.sleep(100L);
				} else if (sendPending) {
					// A null playbackInfo throws here; the exception is printed and sendPending
					// stays true for the next pass.
					String seq = this.controller.playbackInfo.getSockIdNum();
					String id = this.controller.playbackInfo.getSessionId();
					this.controller.client.sendCommandAndWaitAck(this.controller.channel, seq, id, "0", "0", 1L);
					sendPending = false;
				} else {
					Thread.sleep(100L);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i("PlayBack", "success stop playback.");
		this.controller.client.setSessionActive(true);
		super.run();
	}
}
