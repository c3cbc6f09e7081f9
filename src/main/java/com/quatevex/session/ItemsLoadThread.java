/*
 * Worker thread for loadItems: queries node infos with the device id as the tag and passes them to
 * notifyItems.
 */
package com.quatevex.session;

class ItemsLoadThread extends Thread {

	final DataLoader owner;
	private final String deviceId;

	ItemsLoadThread(DataLoader owner, String deviceId) {
		this.owner = owner;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		owner.notifyItems(owner.queryItems(deviceId));
	}

}
