/*
 * Posts one status code from MediaController.notifyStatus to the UI thread, calling onStatus only
 * when a listener is attached.
 */
package szy.device;

class StatusCallbackTask implements Runnable {

	private final int status;
	final MediaController controller;

	StatusCallbackTask(MediaController controller, int status) {
		this.controller = controller;
		this.status = status;
	}

	@Override
	public void run() {
		if (controller.callback != null)
			controller.callback.onStatus(status);

	}

}
