/*
 * UI-thread runnable that hands one QueryThread reply to the QueryConnector's listener, dropping
 * it when no listener is set.
 */
package com.quatevex.session;

import szy.command.result.NodeStatus;

class QueryResultNotifier implements Runnable {

	final QueryConnector owner;
	private final NodeStatus response;

	QueryResultNotifier(QueryConnector owner, NodeStatus response) {
		this.owner = owner;
		this.response = response;
	}

	@Override
	public void run() {
		if (this.owner.listener != null) {
			this.owner.listener.onResult(response);
		}
	}

}
