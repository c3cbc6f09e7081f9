/*
 * Handles the playback screen's buttons: play/pause in portrait and landscape, the speed popup,
 * stop and snapshot. Play/pause sends a control command to playbackTask, toggles its pause, and
 * flips the view's play state and icon between 0 and 1. Stop tears down playbackTask before
 * stopPlayback runs. Exceptions from any branch are caught and printed.
 */
package com.selnedor;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

class PlaybackControlsListener implements OnClickListener {
	final PlaybackActivity activity;
	
	PlaybackControlsListener(PlaybackActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.imageButton_play:
			case R.id.lancape_imageButton_play:
				// Nothing happens unless the view is playing, and that early return also skips the
				// analytics event. For playbackType 0 the command carries the camera and session
				// ids and is sent only when playback info exists, yet the pause toggle and state
				// change run either way. Other types send empty ids.
				if (activity.playView.getPlayState() == 0) {
					if (!activity.playView.isPlaying())
						return;

					if (null != activity.playbackTask) {
						if (activity.playbackType == 0) {
							if (null != activity.playbackTask.getPlaybackInfo())
								activity.playbackTask.sendControl(
										activity.cameraId, activity.playbackTask
												.getPlaybackInfo().getSockIdNum(), activity.playbackTask
												.getPlaybackInfo().getProcessId(), "1", "0");
						} else {
							activity.playbackTask.sendControl("", "", "", "1", "0");
						}
						activity.playbackTask.togglePause();
						activity.playView.setPlayState(1);
						activity.updatePlayIcon(1);
					}
				} else if (activity.playView.getPlayState() == 1) {
					if (!activity.playView.isPlaying())
						return;
					if (null != activity.playbackTask) {
						if (activity.playbackType == 0) {
							if (null != activity.playbackTask.getPlaybackInfo())
								activity.playbackTask.sendControl(
										activity.cameraId, activity.playbackTask
												.getPlaybackInfo().getSockIdNum(), activity.playbackTask
												.getPlaybackInfo().getProcessId(), "2", "0");
						} else {
							activity.playbackTask.sendControl("", "", "", "2", "0");
						}
						activity.playbackTask.togglePause();
						activity.playView.setPlayState(0);
						activity.updatePlayIcon(0);
					}
				}
				MobclickAgent.onEvent(activity, String.valueOf(506));
				break;
			case R.id.button_playspeed:
			case R.id.lancape_btn_speedcontrol:
				activity.toggleSpeedPopup(v); // 速度
				break;
			case R.id.imageButton_stop:// 停止按钮
				if (null != activity.playbackTask) {
					// The task is stopped and nulled first, so later clicks find no task.
					activity.playbackTask.stop(true);
					activity.playbackTask = null;
				}
				activity.stopPlayback(false);
				MobclickAgent.onEvent(activity, String.valueOf(506));
				break;
			case R.id.imageButton_captrue:
				if (activity.playView.isPlaying()) {
					activity.playView.capture();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
