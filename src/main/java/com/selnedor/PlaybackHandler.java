/*
 * Turns playback messages into activity updates. It shows the view and enables the controls when
 * playback starts, and it also handles stopping, progress and status display, snapshot toasts and
 * forwarded results. As position ticks arrive it moves both seek bars. It reads and writes the
 * shared fields seeking, seekPending and fileProgress, and prints any exception.
 */
package com.selnedor;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class PlaybackHandler extends Handler {
	final PlaybackActivity activity;
	
	PlaybackHandler(PlaybackActivity activity) {
		this.activity=activity;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("ShowToast")
	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
	
			case 52: // 开始播放
			case 155: {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				activity.showPlayView();
				activity.setControlsEnabled(true);
					// Both the try and the catch end with break, so this case never falls through
					// into the stop case.
					try{
						activity.fileSeekBar.setEnabled(true);
						activity.landscapeFileSeekBar.setEnabled(true);
						if(activity.playbackType==1){
							// Only direct playback (type 1) sets the bar range. The cast applies
							// to the millisecond difference before dividing, so a span of 600000
							// ms gives a maximum of 600.
							activity.fileSeekBar.setMax((int)(activity.stopTime-activity.startTime)/1000);
							activity.landscapeFileSeekBar.setMax((int)(activity.stopTime-activity.startTime)/1000);
							Log.d("1234", "seekMax:"+activity.fileSeekBar.getMax());
						}
						break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					
				}
			case 159: {
				activity.stopPlayback(false);
				break;
			}
			case 53:// 进度显示
				activity.showProgress();
				break;
			
			case 56:
				Toast.makeText(activity,
						R.string.play_jietu_sucess, Toast.LENGTH_SHORT)
						.show();
				break;
			case 57:
				Toast.makeText(activity,
						R.string.play_jietu_failed, Toast.LENGTH_SHORT).show();
				break;
			case 333: // 回调消息
				activity.onRecvResult(msg.arg1, msg.arg2, msg.obj);
				break;
			case 50:
				activity.readIntentExtras();
				break;
			case 51:
				activity.showControls();
				break;
			case 54:
				activity.handleStatus(msg.arg1);
				break;
			case 334:
				activity.showStateMessage(msg.arg1);
				break;
			case 58:{
				// 进度条滚动
				try{
					// While seeking is set, progress ticks are ignored.
					if(activity.seeking){
						break;
					}
					long pos=Long.valueOf((String)msg.obj);
					// arg1 == 1 clears seekPending, so this tick always moves the bars.
					if (msg.arg1 == 1) {
						activity.seekPending=false;
					}
					if(!activity.seekPending){
						// Division binds before subtraction, so the position is offset by
						// startTime in seconds: startTime 1700000 ms and pos 1760 give progress
						// 60.
						activity.fileProgress=(int)(pos-activity.startTime/1000);
						activity.fileSeekBar.setProgress((int)(pos-activity.startTime/1000));
						activity.landscapeFileSeekBar.setProgress((int) (pos-activity.startTime/1000));
						Log.d("1234", "滚动条位置改变"+(pos-activity.startTime/1000));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
