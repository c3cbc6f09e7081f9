/*
 * Keeps the single Application object in a static field, together with the play and alarm states.
 */
package newv.szy.util;

import android.app.Application;

/**
 * 应用程序对象：进程内唯一，保存推送报警与播放的状态。
 * getState() 与 getPlayState() 读同一个值，0 表示空闲。
 */
public class SZYApplication extends Application {
	private static SZYApplication instance;
	private int playState = 0;
	private int alarmActive = 0;

	public static SZYApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, getInstance() returns null.
		instance = this;
	}

	public int getState() {
		return getPlayState();
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public void setAlarmActive(int alarmActive) {
		this.alarmActive = alarmActive;
	}
}
