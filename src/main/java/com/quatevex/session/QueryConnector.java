/*
 * Starts a background query through QueryThread and delivers its NodeStatus reply to the
 * QueryListener on the activity's UI thread; the listener is read when the notifier runs.
 */
package com.quatevex.session;

import android.app.Activity;

import szy.command.result.NodeStatus;

public class QueryConnector {
	QueryListener listener;
	private Activity activity;

	public QueryConnector(Activity activity){
		this.activity = activity;
	}

	public void setListener(QueryListener listener){
		this.listener = listener;
	}
	
	public void query(String deviceId,String tag, String clubName){
		new QueryThread(this,deviceId,tag,clubName).start();
	}
	
	void reportResult(NodeStatus response){
		this.activity.runOnUiThread(new QueryResultNotifier(this,response));
	}

}
