/*
 * Forwards the playback client's notify callback to the controller's StatusListener as
 * onError(159, 0, null), doing nothing before attach.
 */
package app.playback;

import szy.device.StatusListener;

class PlaybackCallbackAdapter implements PlaybackListener {

	final PlaybackController controller;

	PlaybackCallbackAdapter(final PlaybackController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void onNotify() {
		StatusListener deviceHandle = this.controller.deviceHandle;
		if (deviceHandle != null) {
			deviceHandle.onError(159, 0, null);
		}
	}
}
