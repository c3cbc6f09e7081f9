/*
 * Starts playback of the camera just registered. It builds one Record from the registration result
 * and the entered names, starts the player on that single-item list, broadcasts activity.playnow
 * and finishes the activity.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;

import com.model.Record;

import java.util.LinkedList;

class VideoPlayClickListener implements View.OnClickListener
{
	final DeviceInfoActivity activity;
	
	VideoPlayClickListener(DeviceInfoActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// DeviceRegisterCallback sets registerResult whenever the server answered, even when
			// registration failed.
			if(activity.registerResult != null)
			{
				LinkedList<Record> list = new LinkedList<Record>();
				Record info = new Record();
				info.setNodeId(activity.registerResult.getNodeId());
				info.setCameraId(activity.registerResult.getCameraId());
				info.setIp(activity.registerResult.getServerIp());
				// parseInt throws on a non-numeric port. The catch below then shows the same
				// message as a missing registerResult.
				info.setPort(Integer.parseInt(activity.registerResult.getServerPort()));
				info.setCameraName(activity.cameraName);
				info.setNodeName(activity.nodeName);
				list.add(info);
				// Index 0 selects the only record in the list.
				VideoPlayActivity.start(activity.getApplicationContext(), 
						info, list, 0);
				activity.sendBroadcast(new Intent("activity.playnow"));
				activity.finish();
			}
			else
				activity.showMessage("不能进入视频观看");
		}
		catch(Exception e)
		{
			activity.showMessage("不能进入视频观看");
			e.printStackTrace();
		}
	}
}
