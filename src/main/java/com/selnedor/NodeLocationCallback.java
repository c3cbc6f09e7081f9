/*
 * Receives node and location results for the map. onNodes stores the node list under the current
 * user id in the session and asks the loader to load everything. onDetails then replaces the
 * activity's node list and adds markers, or shows a timeout or empty message.
 */
package com.selnedor;

import java.util.LinkedList;

import com.app.SessionManager;
import com.quatevex.session.ItemsListener;
import com.quatevex.session.DataLoader;
import com.quatevex.util.ListUtil;

import szy.command.result.GeoItem;
import szy.command.result.NodeData;
import szy.command.result.NodeInfo;

class NodeLocationCallback implements ItemsListener
{
	final GaodeMapActivity2 activity;
	
	private final DataLoader loader;
	
	NodeLocationCallback(GaodeMapActivity2 activity_, DataLoader loader_)
	{
		activity = activity_;
		loader = loader_;
	}

	@Override
	public void onNodes(LinkedList<NodeInfo> info)
	{
		if(info != null)
		{
			SessionManager.getInstance().getUserRecords().put(
					SessionManager.getInstance().getUserId(), 
					ListUtil.toList(info));
			loader.loadAll();
		}
	}

	@Override
	public void onRecords(LinkedList<NodeData> list, String name)
	{
		
	}

	@Override
	public void onDetails(LinkedList<GeoItem> list)
	{
		// The list is cleared first, so a null or empty result leaves no stale nodes for
		// NodeListClickListener to open.
		activity.nodeList.clear();
		
		if(list == null)
			activity.showMessage("获取节点地理位置超时");
		else if(list.size() <= 0)
			activity.showMessage("节点地理位置为空");
		else
		{
			activity.nodeList.addAll(list);
			activity.addMarkers(list);
		}
	}
}
