/*
 * Receives the NodeStatus reply of a QueryConnector query on the UI thread.
 */
package com.quatevex.session;

import szy.command.result.NodeStatus;

public interface QueryListener {
	public void onResult(NodeStatus result);
}
