/*
 * Starts a ConnectThread for each connect request and delivers the integer it returns to the
 * ConnectListener on the activity's UI thread through ConnectResultNotifier.
 */
package com.quatevex.session;

import android.app.Activity;

public class ServerConnector {
	
	ConnectListener listener;
	private Activity activity;

	public ServerConnector(Activity activity){
		this.activity = activity;
	}
	
	void reportResult(int result){
		this.activity.runOnUiThread(new ConnectResultNotifier(this,result));
	}

	public void setListener(ConnectListener listener){
		this.listener = listener;
	}
	
	public void connect(String deviceName, String macAddr, String clubName){
		new ConnectThread(this,deviceName,macAddr,clubName).start();
	}
}
