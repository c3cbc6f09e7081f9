/*
 * Receives DataLoader results on the UI thread: node infos from loadItems, node data plus tag from
 * loadRecords, geo items from loadAll.
 */
package com.quatevex.session;

import szy.command.result.GeoItem;
import szy.command.result.NodeData;
import szy.command.result.NodeInfo;

import java.util.LinkedList;

public interface ItemsListener {
	public void onNodes(LinkedList<NodeInfo> items);

	public void onRecords(LinkedList<NodeData> records, String dt);

	public void onDetails(LinkedList<GeoItem> details);
}
