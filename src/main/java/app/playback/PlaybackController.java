/*
 * Holds the settings and shared state of one playback session, read and written by ConnectThread
 * and StopThread. connect plays directly through a MediaController after startPlaying, or
 * otherwise starts a ConnectThread that negotiates through PlaybackClient; stopPlayback hands
 * shutdown to a StopThread.
 */
package app.playback;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.utility.FrameSink;

import szy.command.result.PlaybackInfo;
import szy.device.MediaController;
import szy.device.StatusListener;

public class PlaybackController {
	private final String tag = "PlayBack";

	String deviceKey;
	String ip;
	int port;
	String channel;
	String playbackId;
	String beginTime; // 设置开始时间
	String endTime; // 设置结束时间
	Activity activity;
	StatusListener deviceHandle;
	FrameSink audioFrames;
	FrameSink videoFrames;
	Handler handler;
	/**
	 * connecting keeps ConnectThread's loop alive; stopped turns true once that loop ends, and
	 * StopThread waits on it.
	 */
	boolean connecting = false;

	boolean stopped = true;
	PlaybackClient client = new PlaybackClient();
	PlaybackInfo playbackInfo = null;
	MediaController player = null;
	boolean playing = false;
	PlaybackListener callback = new PlaybackCallbackAdapter(this);

	public PlaybackController(String ip, int port, String engage, String window, String file, long beginMs, long endMs, FrameSink audioFrames, FrameSink videoFrames, Handler handler) {
		this.ip = ip;
		this.port = port;
		this.playbackId = engage;
		this.channel = window;
		// Stored as whole seconds in strings, e.g. 1500999 ms becomes "1500"; startPlayer parses
		// them back.
		this.beginTime = String.valueOf(beginMs / 1000);
		this.endTime = String.valueOf(endMs / 1000);
		this.audioFrames = audioFrames;
		this.videoFrames = videoFrames;
		this.handler = handler;
	}

	private void startPlayer() {
		// The direct path uses the controller's own ip, port and channel, not the server address
		// and process id from PlaybackInfo.
		player = new MediaController(ip, port, videoFrames, audioFrames, channel, deviceKey, handler);
		player.attach(activity, deviceHandle);
		try {
			player.setTimeRange(Long.valueOf(beginTime), Long.valueOf(endTime)); //设置两个时间段
		} catch (Exception e) {
			e.printStackTrace();
		}
		player.startPlay();
		Log.d("1234", "t1:" + beginTime + ";t2:" + endTime);
	}

	public void startPlaying() {
		playing = true;
	}

	public void attach(Activity activity, StatusListener deviceHandle) {
		this.activity = activity;
		this.deviceHandle = deviceHandle;
	}

	public void sendControl(String key, String cmd, String action1, String action2, String extra) {
		// Before startPlaying commands go through the client; afterwards only action2 and extra
		// reach the player, and nothing is sent while no player exists.
		if (!playing) {
			client.sendCommandWithParams(key, cmd, action1, action2, extra);
		} else if (player != null) {
			player.control(action2, extra);
		}
	}

	public void stopPlayback(boolean flag) {
		new StopThread(this, flag).start();
	}

	public void stop(boolean flag) {
		stopPlayback(flag);
	}

	public void connect() {
		if (playing) {
			startPlayer();
		} else {
			new ConnectThread(this).start();
		}
	}

	public PlaybackInfo getPlaybackInfo() {
		return playbackInfo;
	}

	public void stopPlayer() {
		if (player != null) {
			player.togglePause();
		}
	}

	public void togglePause() {
		stopPlayer();
	}
}
