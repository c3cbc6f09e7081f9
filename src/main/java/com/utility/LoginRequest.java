package com.utility;

/** Same credentials as {@link LoginInfo}. */
public class LoginRequest extends LoginInfo {
	public LoginRequest(String user, String password, boolean loggedIn) {
		super(user, password, loggedIn);
	}
}
