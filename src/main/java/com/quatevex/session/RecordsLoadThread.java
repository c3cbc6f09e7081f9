/*
 * Worker thread for loadRecords: queries node data with the device id as the request's tag, then
 * forwards it with the separate tag.
 */
package com.quatevex.session;

class RecordsLoadThread extends Thread {

	final DataLoader owner;
	private final String tag;
	private final String deviceId;
	

	RecordsLoadThread(DataLoader owner, String deviceId, String tag) {
		this.owner = owner;
		this.deviceId = deviceId;
		this.tag = tag;
	}

	@Override
	public void run() {
		owner.notifyRecords(owner.queryRecords(deviceId), this.tag);
	}

}
