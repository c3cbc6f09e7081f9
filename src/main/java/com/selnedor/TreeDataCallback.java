/*
 * Forwards non-empty results to DemoActivity. A node list goes to applyItemsToNode and device
 * records go to applyDeviceList. Null or empty lists are ignored. The marker argument and
 * onDetails results are unused.
 */
package com.selnedor;

import com.quatevex.session.ItemsListener;
import szy.command.result.GeoItem;
import szy.command.result.NodeData;
import szy.command.result.NodeInfo;

import java.util.LinkedList;

class TreeDataCallback implements ItemsListener {

    final DemoActivity activity;

    TreeDataCallback(DemoActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onNodes(LinkedList<NodeInfo> result) {
        if (result != null && result.size() > 0) {
            this.activity.applyItemsToNode(result);
        }
    }

    @Override
    public void onRecords(LinkedList<NodeData> result, String marker) {
        if (result == null || result.size() <= 0) return;

        this.activity.applyDeviceList(result);
    }

    @Override
    public void onDetails(LinkedList<GeoItem> result) {
    }
}
