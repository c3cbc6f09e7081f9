/*
 * UI-thread runnable that hands one connect result to the ServerConnector's listener, which is
 * read when it runs; with no listener the result is dropped.
 */
package com.quatevex.session;

class ConnectResultNotifier implements Runnable {

	final ServerConnector owner;
	private final int result;

	ConnectResultNotifier(ServerConnector owner, int result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		if (this.owner.listener != null) {
			this.owner.listener.onConnectResult(result);
		}
	}

}
