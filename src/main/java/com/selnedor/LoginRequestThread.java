/*
 * Background thread that queries a picture list through the session's picture API with the given
 * time range, node, camera and count. It then sends the result to the activity's list handler in a
 * message tagged with the caller's what value.
 */
package com.selnedor;

import android.os.Message;

import com.app.SessionManager;

import szy.command.result.VideoListInfo;

class LoginRequestThread extends Thread {	
	private String beginTime;
	private String endTime;
	private String nodeId;
	private String cameraId;
	private String topNum;
	private int messageWhat;
	final AlarmCaptureActivity activity;
	LoginRequestThread(AlarmCaptureActivity pActivity,
			String beginTime,			
			String endTime,
			String nodeId,
			String cameraId,
			String topNum,
			int messageWhat) {
		activity = pActivity;
		
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.nodeId = nodeId;
		this.cameraId = cameraId;
		this.topNum =  topNum;
		this.messageWhat = messageWhat;
	}
	
	@Override
	public void run() {
		// The picture type sent is picType plus one, so a picType of 0 queries type "1".
		VideoListInfo result = SessionManager.getInstance().getDataStore().getPictureApi().queryPictureList(beginTime, endTime, nodeId, cameraId, topNum, 
				String.valueOf(activity.picType+1), 5l);
		Message msg = new Message();
		msg.what = messageWhat;
		msg.obj = result;
		activity.listHandler.sendMessage(msg);
	}
}
