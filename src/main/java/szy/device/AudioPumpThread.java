/*
 * Forwards talk-back audio to the device. While the owning controller's capturing flag stays set,
 * it polls the session's talk audio source about every 30 ms and sends each frame through the
 * controller's client when that client is connected.
 */
package szy.device;

import android.util.Log;

import com.app.SessionManager;
import com.utility.MediaFrame;

class AudioPumpThread extends Thread {

	final MediaController controller;

	AudioPumpThread(MediaController owner) {
		super();
		controller = owner;
	}

	public void run() {
		boolean isStart = true;
		SessionManager.getInstance().getTalkAudio().prepare();
		while (controller.capturing) {
			try {
				if (SessionManager.getInstance().getTalkAudio() != null) {
					MediaFrame mediaFrame = SessionManager.getInstance()
							.getTalkAudio().pollFrame();
					if (mediaFrame != null && controller.client != null
							&& controller.client.isConnected()) {
						Log.d("test", "add audio buf");
						controller.client.sendAudioFrame(mediaFrame, isStart);
						// Only the first frame actually sent carries the start flag. Frames polled
						// while disconnected are dropped and do not use it up.
						if (isStart)
							isStart = false;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		super.run();
	}

}
