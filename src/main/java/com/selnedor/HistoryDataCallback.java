/*
 * Applies refreshed records for one date. It stores them in the history store, swaps each matching
 * cached entry in that date's group for the new record, refreshes the list and marks the group
 * expanded.
 */
package com.selnedor;

import java.util.ArrayList;

import com.model.Record;
import com.quatevex.session.SelectionListener;

class HistoryDataCallback implements SelectionListener
{
	final HistoryActivity activity;
	
	HistoryDataCallback(HistoryActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onSelection(ArrayList<Record> list, ArrayList<String> result, 
			String date)
	{
		if(list != null)
		{
			activity.historyStore.updateNodes(list);
			ArrayList<Record> nodes = activity.children.get(date);
			// replace the cached entries with the updated ones
			for(int i=0; i<list.size(); i++)
				for(int j=0; j<nodes.size(); j++)
				{
					if(list.get(i).getCameraId().equals(
							nodes.get(j).getCameraId()))
					{
						// Removing and then inserting at j keeps the updated row at its old
						// position in the group.
						nodes.remove(j);
						nodes.add(j, list.get(i));
						break;
					}
				}
			activity.adapter.notifyDataSetChanged();
			activity.groupExpanded.put(date, true);
		}
	}
}
