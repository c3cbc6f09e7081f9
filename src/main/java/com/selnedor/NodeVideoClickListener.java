/*
 * Plays a map node's videos on click. nodeParts holds a node id and an online flag, like the
 * nodeId&1 or nodeId&0 snippet that MarkerAddRunnable sets. Any exception, such as a short array,
 * shows a failure message.
 */
package com.selnedor;

import android.view.View;

import com.amap.api.maps.model.Marker;

class NodeVideoClickListener implements View.OnClickListener
{
	final GaodeMapActivity2 activity;
	
	private final String[] nodeParts;
	private final Marker marker;

	NodeVideoClickListener(GaodeMapActivity2 activity_, String[] nodeParts_, Marker marker_)
	{
		activity = activity_;
		nodeParts = nodeParts_;
		marker = marker_;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			if("1".equals(nodeParts[1]))
			{
				activity.loadVideos(nodeParts[0], marker.getTitle());
			}
			else
				activity.showMessage("节点不在线");
		}
		catch(Exception e)
		{
			activity.showMessage("节点视频播放失败");
			e.printStackTrace();
		}
	}
}
