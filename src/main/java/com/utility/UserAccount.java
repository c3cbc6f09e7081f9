package com.utility;

/** Same credentials as {@link LoginInfo}. */
public class UserAccount extends LoginInfo {
	public UserAccount(String user, String password, boolean loggedIn) {
		super(user, password, loggedIn);
	}
}
