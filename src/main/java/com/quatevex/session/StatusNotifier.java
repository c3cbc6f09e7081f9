/*
 * UI-thread runnable that forwards one status check outcome to DataLoader's statusListener, read
 * when it runs; nothing happens when that listener is null.
 */
package com.quatevex.session;

class StatusNotifier implements Runnable {

	final DataLoader owner;
	private final String deviceId;
	private final String tag;
	private final int result;
	private final String message;
	private final int code;

	StatusNotifier(DataLoader owner,String deviceId, String tag, int code,int result, String message) {
		this.owner = owner;
		this.deviceId = deviceId;
		this.tag = tag;
		this.code = code;
		this.result = result;
		this.message = message;
		
	}

	@Override
	public void run() {
		if (this.owner.statusListener != null) {
			this.owner.statusListener.onStatus(deviceId, tag, code, result,message);
		}
	}

}
