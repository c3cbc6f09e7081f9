package com.selnedor;

import android.os.Message;

import com.app.SessionManager;

import szy.command.result.VideoListInfo;

/**
 * Runs the picture-list query off the UI thread and posts the result to listHandler.
 */
class LoginRequestThread extends Thread {	
	private String account;
	private String password;
	private String serverUrl;
	private String appKey;
	private String token;
	private int messageWhat;
	final AlarmCaptureActivity activity;
	LoginRequestThread(AlarmCaptureActivity pActivity,
			String account,			
			String password,
			String serverUrl,
			String appKey,
			String token,
			int messageWhat) {
		activity = pActivity;
		
		this.account = account;
		this.password = password;
		this.serverUrl = serverUrl;
		this.appKey = appKey;
		this.token =  token;
		this.messageWhat = messageWhat;
	}
	
	@Override
	public void run() {
		VideoListInfo result = SessionManager.getInstance().getDataStore().getPictureApi().queryPictureList(account, password, serverUrl, appKey, token, 
				String.valueOf(activity.picType+1), 5l);
		Message msg = new Message();
		// Carries the caller's messageWhat so the handler can tell requests apart.
		msg.what = messageWhat;
		msg.obj = result;
		activity.listHandler.sendMessage(msg);
	}
}
