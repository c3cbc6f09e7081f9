/*
 * Worker thread that passes the device id, tag and club name from QueryConnector.query, held in
 * the userName, password and channel fields, to registerCamera, then reports the reply.
 */
package com.quatevex.session;

import com.app.SessionManager;

class QueryThread extends Thread {

	final QueryConnector owner;
	private final String userName;
	private final String password;
	private final String channel;

	QueryThread(QueryConnector owner, String userName, String password,
			String channel) {
		this.owner = owner;
		this.userName = userName;
		this.password = password;
		this.channel = channel;
	}

	@Override
	public void run() {
		owner.reportResult(SessionManager.getInstance().getConnection().getRequester().registerCamera(userName, password, channel, 5l));
	}
}
