/*
 * Callback that receives the integer outcome of a connect request.
 */
package com.quatevex.session;

public interface ConnectListener {
	public void onConnectResult(int result);
}
