/*
 * Handles the playback screen's messages. Message 1 plays a playlist index from a search, 29
 * reports a snapshot result, 155 marks loading as done, 77 drives the loading counter, and 157,
 * 10180 and 10181 show and then clear the talk-status text. Message 77 reschedules itself every 25
 * ms (80 ms at stage 5) until loadStatus is 3, and then shows the player. loadStatus is also
 * written by DeviceEventListener, and this handler never lowers loadProgress.
 */
package com.selnedor;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.SessionManager;

class PlayerMessageHandler extends Handler
{
	final VideoPlayActivity activity;
	PlayerMessageHandler(VideoPlayActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void handleMessage(android.os.Message msg) 
	{
		switch(msg.what)
		{
			case 1:
			{
				// An index of -10 returns before searchRunning is cleared, so a pending search
				// stays pending.
				if(msg.arg1 == -10)
					return;
				// After searchRunning is cleared, an index that is negative, past the playlist end
				// or equal to playIndex changes nothing.
				activity.searchRunning = false;
				if( msg.arg1 < 0 || msg.arg1 == activity.playIndex || msg.arg1 >= activity.playlist.size())
					return;
				activity.playIndex = msg.arg1;
				activity.selectVideo(activity.playlist.get(msg.arg1));
			}
			break;
			case 29://截屏返回 

				if(msg.arg2 == 1)
				{
					msg.getData();
				}else //直接抓拍
				{
					// arg1 1 means the snapshot was saved, and its path comes in the "filepath"
					// extra. Otherwise the tip depends on storage: unmounted external storage
					// shows the failure text, and mounted storage shows the unsupported text.
					if(msg.arg1 == 1)
					{
				
						Bundle data = msg.getData();
						String filename = data.getString("filepath");
						 
						activity.showSnapshot(filename);						
					}else
					{
						if(!Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED))
						{
							
							activity.showTip(activity.getResources().getString(R.string.play_jietu_failed), R.drawable.newv_toasttip_normal2);
						}else
						{
							activity.showTip(activity.getResources().getString(R.string.play_jietu_unsupport), R.drawable.newv_toasttip_normal2);
						}
					}
					
				}
				break;
			case 155:
        	{
        		// This only sets the stage. The next 77 tick does the finishing work.
        		activity.loadStatus = 3;
				break;
        	}
			case 77:
			{
				// Stage 3 does not reschedule, so it ends the loop. The capture button is enabled
				// only when feature "106" exists and the button is present. The record's 1-based
				// clarity is passed to updateClarity as 0-based.
				if(activity.loadStatus == 3)
				{
					activity.progressLayout.setVisibility(View.GONE);
					activity.errorLayout.setVisibility(View.GONE);
					if(null != SessionManager.getInstance().getFeature("106") && activity.captureButton != null)
					{
						activity.captureButton.setEnabled(true);
					}
					
					activity.indicatorButton.setEnabled(true);
					activity.updateClarity(activity.currentRecord.getClarity() - 1);
					if(activity.realPlay != null)
					{
						activity.realPlay.setVisibility(View.VISIBLE);
					
					}
					// While viewPager is shown, only the change to sensor orientation is skipped.
					if(activity.viewPager != null && activity.viewPager.getVisibility() != View.GONE)
						return;
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					break;
				}else if(activity.loadStatus == 2)
				{
					if(activity.quickStart)
					{
						// Quick start begins stage 2 at 80 or more. Each tick adds 1 while
						// progress is below a threshold drawn again from 90 to 99. Example:
						// progress 85 with threshold 92 becomes 86.
						activity.loadProgress = activity.loadProgress >= 80 ? activity.loadProgress : 80;
						activity.loadProgress = (activity.loadProgress < ((int)(10 * Math.random()) % 10) + 90 ? (activity.loadProgress + 1) : activity.loadProgress);
					}else
					{
						// A normal start begins stage 2 at 60 or more and uses the same random
						// cap.
						activity.loadProgress = activity.loadProgress < 60 ? 60 : activity.loadProgress;
						activity.loadProgress = (activity.loadProgress < ((int)(10 * Math.random()) % 10) + 90 ? (activity.loadProgress + 1) : activity.loadProgress);
					}
					
				}else if(activity.loadStatus == 1)
				{
					if(activity.quickStart)
					{
						// Quick start stage 1: the floor is 65, and progress adds 1 up to 81.
						activity.loadProgress = activity.loadProgress >= 65 ? activity.loadProgress : 65;
						activity.loadProgress = activity.loadProgress <= 80 ? (activity.loadProgress + 1) : activity.loadProgress;
					}else
					{
						// Normal stage 1: the floor is 30, and progress adds 1 up to 60, just
						// below the stage 2 floor.
						activity.loadProgress = activity.loadProgress < 30 ? 30 : activity.loadProgress;
						activity.loadProgress = activity.loadProgress <= 59 ? (activity.loadProgress + 1) : activity.loadProgress;
					}
					
				}else if(activity.loadStatus == 0)
				{
					if(activity.quickStart)
					{
						// Stage 0 has no floor. Progress climbs to 66 in quick start and to 30
						// otherwise.
						activity.loadProgress = activity.loadProgress <= 65 ? (activity.loadProgress + 1) : activity.loadProgress;
					}else
					{
						activity.loadProgress = activity.loadProgress <= 29 ? (activity.loadProgress + 1) : activity.loadProgress;
					}
					
				}else if(activity.loadStatus == 4)
				{
					// Stage 4 climbs to 50.
					activity.loadProgress = activity.loadProgress <= 49 ? (activity.loadProgress + 1) : activity.loadProgress;
				}else if(activity.loadStatus == 5)
				{
					// Stage 5 climbs to 99 at the slower 80 ms rate and has its own break.
					activity.loadProgress = activity.loadProgress < 99 ? (activity.loadProgress + 1) : activity.loadProgress;
					activity.progressText.setText(String.valueOf(activity.loadProgress));
					activity.handler.sendEmptyMessageDelayed(77, 80);
					break;
				}

				// Any stage not listed above reaches this point unchanged and keeps ticking every
				// 25 ms.
				activity.progressText.setText(String.valueOf(activity.loadProgress));
				activity.handler.sendEmptyMessageDelayed(77, 25);
				break;
			}
			case 157:
			{

				// Reply 25 matters only while talking is set. Success needs arg2 1 and a
				// successful startTalk. Anything else shows the busy text. Reply 28 also stops
				// talk.
				switch(msg.arg1)
				{
					case 25:
					{
						if(activity.talking)
						{
							if(msg.arg2 == 1 && activity.realPlay != null && activity.realPlay.startTalk())
							{
								Message msg1 = new Message();
								msg1.what = 10180;
								msg1.obj = "请求成功，可以讲话";
								activity.handler.sendMessage(msg1);
							}else
							{
								Message msg1 = new Message();
								msg1.what = 10180;
								msg1.obj = "对讲被占用，请求失败";
								activity.handler.sendMessage(msg1);
							}
						}
						break;
					}
					case 28:
					{
						Message msg1 = new Message();
						msg1.what = 10180;
						msg1.obj = "对讲被占用，无说话权限";
						activity.handler.sendMessage(msg1);
						activity.realPlay.stopTalk();
						break;
					}
					case 27:
					{
						Message msg1 = new Message();
						msg1.what = 10180;
						msg1.obj = "现在具有说话的权限";
						activity.handler.sendMessage(msg1);
						
						break;
					}
				}
				// 继续执行下面的提示显示
			}
			case 10180:
			{
				// Removing the pending clear first means the text is cleared 2.5 s after the
				// latest message, not after the first one.
				activity.handler.removeMessages(10181);
				if(activity.talkStatusText != null)
					activity.talkStatusText.setText((String)msg.obj);
				
				activity.handler.sendEmptyMessageDelayed(10181, 2500);
				break;
			}
			case 10181:
			{
				if(activity.talkStatusText != null)
					activity.talkStatusText.setText("");
				break;
			}
			
		
		}
		
	}
}
