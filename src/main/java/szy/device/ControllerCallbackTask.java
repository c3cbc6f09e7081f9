/*
 * Carries one error report from a MediaController to the UI thread. notifyResult posts it with
 * runOnUiThread, and run passes the code, parameter and result to the listener, if one is
 * attached.
 */
package szy.device;

import com.utility.CommandResult;

class ControllerCallbackTask implements Runnable {

	private final int resultCode;
	private final int resultParam;
	private final CommandResult result;
	final MediaController controller;

	ControllerCallbackTask(MediaController mediacontroller, int resultCode,
			int resultParam, CommandResult result) {
		this.controller = mediacontroller;
		this.resultCode = resultCode;
		this.resultParam = resultParam;
		this.result = result;
	}

	@Override
	public void run() {
		if (controller.callback != null)
			controller.callback.onError(resultCode, resultParam, result);
	}

}
