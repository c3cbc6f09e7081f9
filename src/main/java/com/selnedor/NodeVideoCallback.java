package com.selnedor;

import java.util.LinkedList;

import com.quatevex.session.ItemsListener;

import szy.command.result.GeoItem;
import szy.command.result.NodeData;
import szy.command.result.NodeInfo;

class NodeVideoCallback implements ItemsListener
{
	final GaodeMapActivity2 activity;
	
	private final String nodeId;
	
	NodeVideoCallback(GaodeMapActivity2 activity_, String nodeId_)
	{
		activity = activity_;
		nodeId = nodeId_;
	}

	@Override
	public void onNodes(LinkedList<NodeInfo> info)
	{
		
	}

	@Override
	public void onRecords(LinkedList<NodeData> list, String nodeName)
	{
		// Null or empty results do nothing and show no message. Records are cached under nodeId
		// and nodeName before loadVideos runs.
		if(list != null && list.size() > 0)
		{
			activity.cacheNodeVideos(nodeId, nodeName, list);
			activity.loadVideos(nodeId, nodeName);
		}
	}

	@Override
	public void onDetails(LinkedList<GeoItem> list)
	{
		
	}
}
