/*
 * Worker thread that asks the master server, through ControlConnector, which control server serves
 * the user, then acts on the reply's state. State 1 stores the address, port and account and logs
 * in at once. State 5 stores them but shows a tip whose OK button retries a direct login, and
 * state 4 shows a tip without retry. Any other state, or no reply at all, reports an error message
 * through notifyLoginResult.
 */
package com.quatevex.session;

import android.util.Log;

import com.app.SessionManager;

import szy.command.result.LoginSession;
import szy.control.ControlConnector;

public class LoginRelayThread extends Thread {
	final LoginManager owner;
	private String userName;
	
	public LoginRelayThread(LoginManager owner, String userName){
		this.owner = owner;
		this.userName = userName;
	}
	
	@Override
	public void run() {
		LoginSession session = null;
		Log.d("789", "连接总控");
		Log.d("789", owner.userName);
		ControlConnector ops = new ControlConnector();
		// Uses the user name and channel read from the owner, not this thread's own userName
		// field.
		session = ops.queryServer(owner.userName, owner.channel, 12, owner.activity);
		if (session != null) {
			if (session.getState() == 1) {
				SessionManager.getInstance().setIpAddress(session.getIpAddress());
				SessionManager.getInstance().setControlPort(session.getPort());
				SessionManager.getInstance().setCurrentAccount(session.getUserId());
				owner.performLogin(userName);
			} else if (session.getState() == 5) {
				SessionManager.getInstance().setIpAddress(session.getIpAddress());
				SessionManager.getInstance().setControlPort(session.getPort());
				SessionManager.getInstance().setCurrentAccount(session.getUserId());
				String errorMsg = session.getMessage();
				owner.showTip(errorMsg,true,userName);
			} else if (session.getState() == 4) {
				String errorMsg = session.getMessage();
				owner.showTip(errorMsg,false,userName);
			} else {
				owner.notifyLoginResult("登陆总控服务器时,接收数据超时,请稍后再试",this.userName);
			}
		} else {
			owner.notifyLoginResult("总控服务器连接超时,请稍后再试",this.userName);
		}
		super.run();
	}
}
