/*
 * Runs the timed messages PushActivity schedules. Message 0 stops the ring and resets the play
 * state; message 1 stops and releases the player and clears the field.
 */
package newv.szy.getui;

import android.os.Handler;
import android.os.Message;

class PushHandler extends Handler {
	final PushActivity activity;

	PushHandler(PushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (msg.what == 0) {
				activity.player.stop();
				activity.app.setPlayState(0);
			} else if (msg.what == 1) {
				activity.player.stop();
				activity.player.release();
				activity.player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
