/*
 * Handles the clarity broadcast by finding the record whose camera id matches the intent's and
 * storing the new clarity on it. Records come from the history activity's date groups, or from the
 * session's user record map when the receiver was built for MyActivity.
 */
package com.selnedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.model.Record;

import com.app.SessionManager;

import java.util.List;
import java.util.Map;

class ClarityReceiver extends BroadcastReceiver
{
	final HistoryActivity activity;
	
	ClarityReceiver(HistoryActivity activity_)
	{
		activity = activity_;
	}

	// MyActivity's camera rows live in the session's per-parent lists.
	ClarityReceiver(MyActivity activity_)
	{
		activity = null;
	}

	/**
	 * A null activity marks the MyActivity constructor, and then the session map is searched
	 * instead.
	 */
	private Map<String, ? extends List<Record>> groups()
	{
		return activity != null ? activity.children : SessionManager.getInstance().getUserRecords();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		synchronized(this)
		{
			String action = intent.getAction();
			if(action.equals("szy.notify.clarity"))
			{
				int clarity = intent.getIntExtra("clarity", 0);
				String cameraId = intent.getStringExtra("cameraid");
				
				for(Map.Entry<String, ? extends List<Record>> entry : 
					groups().entrySet())
				{
					List<Record> children = entry.getValue();
					boolean found = false;
					for(int i=0; i<children.size(); i++)
					{
						Record info = children.get(i);
						if(info.getCameraId().equals(cameraId))
						{
							info.setClarity(clarity);
							found = true;
							break;
						}
					}
					// The first match stops both loops, so only one record per broadcast is
					// updated even if a camera id appears in several groups.
					if(found)
						break;
				}
			}
		}
	}
}
