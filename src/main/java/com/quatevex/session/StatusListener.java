/*
 * Receives a status check outcome on the UI thread; result -1 means no reply, -2 an exception.
 */
package com.quatevex.session;

public interface StatusListener {
	public void onStatus(String deviceId, String tag, int code,int result, String message);
}
