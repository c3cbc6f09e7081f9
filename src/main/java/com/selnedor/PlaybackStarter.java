/*
 * Creates a PlaybackController for the current playbackType, connects it, then sizes and starts
 * the play view. Type 0 uses the session server's address and control port. Type 1 uses the
 * camera's own address and port and calls startPlaying before attach. Both types share the
 * activity's frame queues and uiHandler.
 */
package com.selnedor;

import android.util.Log;

import com.app.SessionManager;
import app.playback.PlaybackController;

class PlaybackStarter implements Runnable {
	final PlaybackActivity activity;
	PlaybackStarter(PlaybackActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		if (activity.playbackType == 0) {
			// 服务器播放
			activity.playbackTask = new PlaybackController(SessionManager
					.getInstance().getIpAddress(), SessionManager.getInstance()
					.getControlPort(), activity.nodeId, activity.cameraId,
					activity.cameraName, activity.startTime, activity.stopTime,
					activity.frameQueueBackup, activity.frameQueue,
					activity.uiHandler);

			activity.playbackTask.attach(activity, activity.playCallback);
		}else if(activity.playbackType==1){
			// 直联播放
			Log.d("1234", "IP:"+activity.cameraIp+";Port:"+activity.cameraPort);
			activity.playbackTask = new PlaybackController(
					activity.cameraIp, activity.cameraPort,
					activity.nodeId, activity.cameraId, activity.cameraName,
					activity.startTime, activity.stopTime, 
					activity.frameQueueBackup,activity.frameQueue, activity.uiHandler);
			activity.playbackTask.startPlaying();
			activity.playbackTask.attach(activity, activity.playCallback);
		}

		// Any playbackType other than 0 or 1 leaves playbackTask as it was before this call.
		activity.playbackTask.connect();
		// 初始化播放条引动
		activity.playView.setPlaybackType(activity.playbackType);
		
		// The container size is read when this runs and saved as the portrait dimensions.
		activity.portraitWidth = activity.playContainer.getWidth();
		activity.portraitHeight = activity.playContainer.getHeight();
		
		activity.playView.setDisplaySize(activity.playContainer.getWidth(), activity.playContainer.getHeight(),
				activity.playContainer.getWidth(), activity.playContainer.getHeight(), false);
		
		activity.playView.startPlay();
		
		activity.firstPlay = false;
	}
	
}
