/*
 * UI-thread runnable that calls the LoginManager's listener, if set; notifyLoginResult fills
 * userName with the message and password with the user name, passed in that order.
 */
package com.quatevex.session;

class LoginResultNotifier implements Runnable {

	final LoginManager owner;
	private final String userName;
	private final String password;

	LoginResultNotifier(LoginManager owner, String userName, String password) {
		this.owner = owner;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public void run() {
		if (this.owner.listener != null) {
			this.owner.listener.onLoginResult(this.userName, this.password);
		}
	}

}
