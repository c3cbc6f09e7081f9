/*
 * Worker thread that runs performLogin when a control server address is already stored;
 * super.run() afterwards does nothing, since no Runnable target was given.
 */
package com.quatevex.session;

public class LoginDirectThread extends Thread {
	
	final LoginManager owner;
	private String userName;
	
	public LoginDirectThread(LoginManager owner, String userName){
		this.owner = owner;
		this.userName = userName;
	}
	
	@Override
	public void run() {
		this.owner.performLogin(this.userName);
		super.run();
	}
	
}
