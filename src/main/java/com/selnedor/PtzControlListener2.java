/*
 * Handles press (action 0) and release (action 1) on the pan/tilt and talk buttons. Up and down
 * send a move command at stepDisValue while held and a stop on release. The talk button sets
 * talking and sends talk command 1 on press, and stops talk on release. Nothing happens while
 * realPlay is null or not playing.
 */
package com.selnedor;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.utility.PtzTouchListener;
import com.utility.RepeatingButton;

class PtzControlListener2 implements PtzTouchListener
{
	final VideoPlayActivity activity;
	PtzControlListener2(VideoPlayActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onButtonAction(View v, int action) 
	{
		if(activity.realPlay == null || !activity.realPlay.isPlaying())
			return;

		Log.d("1234", "PTZ:" + v.getId() + "-" + action);
		// The step is read on each press, so a change to stepDisValue applies to the next press.
		int step = activity.stepDisValue;
		if(action == 0) //按下事件
		{
			switch (v.getId()) 
	        {
				case R.id.resize_up:
					// Direction 1 moves up and 2 moves down at stepDisValue. A release sends direction
					// 0 with speed 0 to stop the movement.
					activity.realPlay.sendCommand(4 ,1,step);
						
					break;
				case R.id.resize_down:
					activity.realPlay.sendCommand(4, 2, step);
					break;
					
				case R.id.btn_yunyin:
				{
						activity.talking = true;
						
						((RepeatingButton)v).setText("松开停止");
						if(activity.realPlay.isPlaying())
						{
							activity.realPlay.sendTalkCommand(1);
						}
						else
						{
							Message msg = new Message();
							msg.what = 10180;
							msg.obj = "没有打开视频直播，不能对讲";
							activity.handler.sendMessage(msg);
						}
					
						MobclickAgent.onEvent(activity, String.valueOf(403));
					
					break;
				}
		
	        }
		}else if(action == 1) //松开事件
		{
			switch (v.getId())
			{
				case R.id.resize_up:
				case R.id.resize_down:
					activity.realPlay.sendCommand(4, 0, 0);
					break;

				case R.id.btn_yunyin:
					((RepeatingButton)v).setText("按住说话");

					// talking is cleared before talk stops, so a late reply 25 in
					// PlayerMessageHandler no longer starts talk.
					if(activity.realPlay.isPlaying())
					{
						activity.talking = false;
						activity.realPlay.stopTalk();
						activity.realPlay.sendTalkCommand(0);
					}
					break;
			}

		}

	}
	
	

}
