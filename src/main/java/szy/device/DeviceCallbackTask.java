/*
 * Delivers one error report from a DeviceClient on the UI thread, where notifyCallback posts it.
 * run calls the client's listener only if one is attached.
 */
package szy.device;

import com.utility.CommandResult;

class DeviceCallbackTask implements Runnable {

	private final int arg1;
	private final int arg2;
	private final CommandResult result;
	final DeviceClient owner;

	DeviceCallbackTask(DeviceClient client, int arg1, int arg2,
			CommandResult result) {
		this.owner = client;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.result = result;
	}

	@Override
	public void run() {
		if (owner.callback != null)
			owner.callback.onError(arg1, arg2, result);

	}

}
