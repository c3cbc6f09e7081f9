/*
 * On each tick it moves to the next video with selectNextVideo mode 3 and logs an analytics event.
 * This happens only when the switch is not paused and at least autoSwitchInterval ms have passed
 * since lastTouchTime.
 */
package com.selnedor;

import com.umeng.analytics.MobclickAgent;
import com.utility.TickListener;

class AutoSwitchTask implements TickListener
{
	final VideoPlayActivity activity;
	AutoSwitchTask(VideoPlayActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onTick() 
	{
		// 长时间无操作时自动切换视频
		if(!activity.autoSwitchPaused)
		{
			long curTime = System.currentTimeMillis();
			// Example: with lastTouchTime 10,000 and an interval of 30,000, the first tick at or
			// after 40,000 switches.
			if(curTime - activity.lastTouchTime >= activity.autoSwitchInterval)
			{
				activity.selectNextVideo(3, activity.playIndex);
				MobclickAgent.onEvent(activity, String.valueOf(409));
			}
		}
	
	}
}
