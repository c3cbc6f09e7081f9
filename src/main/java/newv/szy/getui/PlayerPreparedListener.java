/*
 * When the ring is prepared and the app's play state is 0, starts it, sets the state to 1 and asks
 * PushHandler to stop it 8 seconds later.
 */
package newv.szy.getui;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final PushActivity activity;

	PlayerPreparedListener(PushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (activity.app.getPlayState() == 0) {
			activity.player.start();
			activity.app.setPlayState(1);

			activity.handler.sendEmptyMessageDelayed(0, 8000);
		}
	}
}
