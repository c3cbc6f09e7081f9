/*
 * Worker thread for checkStatus: sends the tag and code to the server and reports through
 * notifyStatus, with an empty message and a negative result when no usable reply arrives.
 */
package com.quatevex.session;

import com.app.SessionManager;

import java.util.HashMap;

class StatusCheckThread extends Thread {

	final DataLoader owner;
	private final String deviceId;
	private final int type;
	private final String tag;

	StatusCheckThread(DataLoader owner, String deviceId, int code , String tag) {
		this.owner = owner;
		this.deviceId = deviceId;
		this.type = code;
		this.tag = tag;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> result = SessionManager.getInstance()
					.getConnection().getRequester().requestClarity(tag, type, 10l);
			if(result == null){
				// A null reply maps to result -1.
				owner.notifyStatus(deviceId,this.tag, type,-1,"");
			} else {
				// Example: a reply of result "3" and message "m" reports 3 and "m"; a missing or
				// non-numeric result throws in parseInt and lands in the catch.
				owner.notifyStatus(deviceId, this.tag,type,Integer.parseInt(result.get("result")),result.get("message"));
			}
		}
		catch(Exception e){
			// Any exception, including that parse failure, maps to result -2.
			owner.notifyStatus(deviceId,this.tag, type,-2,"");
			e.printStackTrace();
		}
	}

}
