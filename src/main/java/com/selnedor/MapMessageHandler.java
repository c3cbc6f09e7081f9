/*
 * Dispatches map messages on this handler. A message with what 24 starts loading markers for the
 * node list in obj, and what 25 plays the record in obj. Both are ignored while the activity is
 * paused.
 */
package com.selnedor;

import android.os.Handler;
import android.os.Message;

import com.model.Record;

import java.util.LinkedList;

class MapMessageHandler extends Handler
{
	final GaodeMapActivity2 activity;
	
	MapMessageHandler(GaodeMapActivity2 activity_)
	{
		activity = activity_;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 24:
			if(!activity.paused)
			{
				LinkedList nodes = (LinkedList) msg.obj;
				activity.startMarkerLoad(nodes);
			}
			break;
		case 25:
			if(!activity.paused)
			{
				Record info = (Record) msg.obj;
				if(info != null)
					activity.playVideo(info);
				else
					activity.showMessage("节点视频播放失败");
			}
			break;
		}
	}
}
