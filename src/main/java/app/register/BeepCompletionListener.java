package app.register;

import android.media.MediaPlayer;

/**
 * Rewinds the beep when it has played, so the same player can play it again.
 */
final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

	final CaptureActivity activity;

	BeepCompletionListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
