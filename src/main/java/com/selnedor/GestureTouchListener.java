/*
 * Reads touches on the video area. A tap toggles the landscape pan/tilt panel. A mostly vertical
 * drag over 30 dp calls selectNextVideo. A horizontal drag over 40 dp steps through the playlist
 * with findPrevIndex or findNextIndex and then calls selectVideo. It returns false on every path,
 * so the touch is never consumed. It reads and writes the activity's playIndex and reads
 * lastTouchTime, autoSwitchInterval and density.
 */
package com.selnedor;

import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.app.SessionManager;
import com.model.Record;
import com.umeng.analytics.MobclickAgent;

class GestureTouchListener implements View.OnTouchListener
{
	final VideoPlayActivity activity;
	GestureTouchListener(VideoPlayActivity activity)
	{
		this.activity = activity;
	}
	/**
	 * The down point is kept until the next release, and only ACTION_UP compares the two points.
	 */
	private float x1, y1, x2, y2;

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			x1 = event.getX();
			y1 = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			x2 = event.getX();
			y2 = event.getY();
			
			// A tap moves less than 5 dp on both axes, and it toggles the landscape pan/tilt panel
			// only in landscape.
			if(activity.ptzEnabled && SessionManager.getInstance().getFeature("108") != null && activity.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// 轻点时切换横屏云台面板的显示
				if(Math.abs(x2 - x1) < activity.density*5 && Math.abs(y2 - y1) < activity.density*5)
				{
					if(activity.findViewById(R.id.yuntai_landscape).getVisibility() == View.VISIBLE)
					{
						activity.findViewById(R.id.yuntai_landscape).setVisibility(View.GONE);
					}else
					{
						activity.findViewById(R.id.yuntai_landscape).setVisibility(View.VISIBLE);

					}
				}
			
			}

			// Swipes are handled only when at least autoSwitchInterval ms have passed since
			// lastTouchTime. Otherwise the release ends after the tap check.
			if (System.currentTimeMillis() - activity.lastTouchTime < activity.autoSwitchInterval)
				return false;
			// A tie counts as vertical. Example: a move of 50 px on both axes is read as vertical.
			boolean vertical = Math.abs(x2 - x1) <= Math.abs(y2 - y1);
			Record newRecord = null;
			int curPos = activity.playIndex;
			if (vertical)
			{
				// Example: at density 2, a move of more than 60 px down calls mode 1 and more than
				// 60 px up calls mode 2. A smaller move does nothing.
				if (y2 - y1 > (activity.density * 30))
				{
					Log.d("1234", "向下滑动");
					activity.selectNextVideo(1, activity.playIndex);
					MobclickAgent.onEvent(activity, String.valueOf(413));
				} else if (y1 - y2 > (activity.density * 30))
				{
					Log.d("1234", "向上滑动");
					activity.selectNextVideo(2, activity.playIndex);
					MobclickAgent.onEvent(activity, String.valueOf(412));
				}
			} else
			{
				// A rightward move steps back and a leftward move steps forward. Example: at
				// density 3 the move must exceed 120 px.
				if (x2 - x1 > (40 * activity.density))
				{
					curPos = activity.findPrevIndex(activity.playIndex);
					// playIndex changes only when the found index differs from it and lies within
					// the playlist. Otherwise newRecord stays null.
					if (curPos != activity.playIndex && curPos >= 0
							&& curPos < activity.playlist.size())
					{
						newRecord = activity.playlist.get(curPos);
						activity.playIndex = curPos;
					}
					MobclickAgent.onEvent(activity, String.valueOf(411));
				} else if (x1 - x2 > (40 * activity.density))
				{
					curPos = activity.findNextIndex(activity.playIndex);
					if (curPos != activity.playIndex && curPos >= 0
							&& curPos < activity.playlist.size())
					{
						newRecord = activity.playlist.get(curPos);
						activity.playIndex = curPos;
					}
					MobclickAgent.onEvent(activity, String.valueOf(410));
				}
				// This runs on every horizontal release, even a short one, and passes null when no
				// new record was chosen.
				activity.selectVideo(newRecord);

			}

		}
		return false;
	}
	
}
