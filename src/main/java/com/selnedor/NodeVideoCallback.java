package com.selnedor;

import java.util.LinkedList;

import com.quatevex.session.ItemsListener;

import szy.command.result.GeoItem;
import szy.command.result.NodeData;
import szy.command.result.NodeInfo;

class NodeVideoCallback implements ItemsListener
{
	final GaodeMapActivity2 activity;
	
	private final String cameraId;
	
	NodeVideoCallback(GaodeMapActivity2 activity_, String cameraId_)
	{
		activity = activity_;
		cameraId = cameraId_;
	}

	@Override
	public void onNodes(LinkedList<NodeInfo> info)
	{
		
	}

	@Override
	public void onRecords(LinkedList<NodeData> list, String date)
	{
		// Null or empty results do nothing and show no message. Records are cached under cameraId
		// and date before loadVideos runs.
		if(list != null && list.size() > 0)
		{
			activity.cacheNodeVideos(cameraId, date, list);
			activity.loadVideos(cameraId, date);
		}
	}

	@Override
	public void onDetails(LinkedList<GeoItem> list)
	{
		
	}
}
