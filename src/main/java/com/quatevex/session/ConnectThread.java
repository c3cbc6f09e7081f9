/*
 * Worker thread that passes ServerConnector.connect's three strings, held in the userName,
 * password and channel fields, to requestArm, and posts the returned code through reportResult
 * without checking it.
 */
package com.quatevex.session;

import com.app.SessionManager;

class ConnectThread extends Thread {

	final ServerConnector owner;
	private final String userName;
	private final String password;
	private final String channel;

	ConnectThread(ServerConnector owner, String userName, String password,
			String channel) {
		this.owner = owner;
		this.userName = userName;
		this.password = password;
		this.channel = channel;
	}

	@Override
	public void run() {
		int result = 0;
		result = SessionManager.getInstance().getConnection().getRequester().requestArm(userName, password, channel, 3L);
		owner.reportResult(result);
	}

}
