package com.selnedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.model.Record;

import java.util.ArrayList;
import java.util.Map;

class ClarityReceiver extends BroadcastReceiver
{
	final HistoryActivity activity;
	
	ClarityReceiver(HistoryActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Holds the receiver's own lock for the whole update. Only the first record with a
		// matching camera id changes, and a missing clarity extra sets 0.
		synchronized(activity.clarityReceiver)
		{
			String action = intent.getAction();
			if(action.equals("szy.notify.clarity"))
			{
				int clarity = intent.getIntExtra("clarity", 0);
				String cameraId = intent.getStringExtra("cameraid");
				
				for(Map.Entry<String, ArrayList<Record>> entry : 
					activity.childrenByDate.entrySet())
				{
					ArrayList<Record> children = entry.getValue();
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
					if(found)
						break;
				}
			}
		}
	}
}
