/*
 * Worker thread for loadAll: requests all geo items from the session's requester and hands them to
 * notifyDetails.
 */
package com.quatevex.session;

import com.app.SessionManager;

class LoadAllThread extends Thread {

	final DataLoader owner;

	LoadAllThread(DataLoader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.notifyDetails(SessionManager.getInstance().getConnection().getRequester()
				.requestGeoItems(6L));
	}

}
