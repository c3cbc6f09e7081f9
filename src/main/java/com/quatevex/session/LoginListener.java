/*
 * Receives a login outcome; callers in this package pass the message first (null on success) and
 * the user name second.
 */
package com.quatevex.session;

public interface LoginListener {
	public void onLoginResult(String userName, String errorMessage);
}
