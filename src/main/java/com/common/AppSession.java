package com.common;

import com.app.SessionManager;

/**
 * The logged-in session as seen by the device search: the same state as SessionManager.
 */
public class AppSession {
	private static final AppSession instance = new AppSession();

	public static AppSession getInstance() {
		return instance;
	}

	/** The typed login user name. */
	public String getUserName() {
		return SessionManager.getInstance().getUserName();
	}
}
