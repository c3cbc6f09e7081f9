package com.utility;

/**
 * Credentials kept by SessionManager.setLoginInfo after a login or register: token = user name,
 * sessionId = password (the getters of szy.model.LoginInfo), plus whether the user is logged in.
 * LoginRequest and UserAccount are the same thing under the names their callers use.
 */
public class LoginInfo extends szy.model.LoginInfo {
	private final boolean loggedIn;

	public LoginInfo(String user, String password, boolean loggedIn) {
		setToken(user);
		setSessionId(password);
		this.loggedIn = loggedIn;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/** The account (user name) a registered device is bound to. */
	public String getAccount() {
		return getToken();
	}
}
