/*
 * Opens the position list with the current node list wrapped in one GeoItem as the pos_nodelist
 * extra. With no nodes, the click does nothing.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;

import szy.command.result.GeoItem;

class NodeListClickListener implements View.OnClickListener
{
	final GaodeMapActivity2 activity;
	
	NodeListClickListener(GaodeMapActivity2 activity_)
	{
		activity = activity_;
	}

	@Override
	public void onClick(View v)
	{
		if(activity.nodeList.size() > 0)
		{
			GeoItem wrapper = new GeoItem();
			wrapper.setItems(activity.nodeList);
			Intent intent = new Intent(activity, PositionListActivity.class);
			intent.putExtra("pos_nodelist", wrapper);
			activity.startActivity(intent);
		}
	}
}
