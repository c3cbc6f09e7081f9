/*
 * Forwards node and record lists from the session's item listener to MyActivity for syncing. Null
 * or empty lists are ignored, and detail items are not handled.
 */
package com.selnedor;

import com.quatevex.session.ItemsListener;
import szy.command.result.GeoItem;
import szy.command.result.NodeData;
import szy.command.result.NodeInfo;

import java.util.LinkedList;

class ListDataCallback implements ItemsListener {
    final MyActivity activity;
    ListDataCallback(MyActivity activity) { this.activity = activity; }

    @Override
    public void onNodes(LinkedList<NodeInfo> nodes) {
        if (nodes != null && nodes.size() > 0) {
            // The null check comes first, so size() is never called on null.
            this.activity.syncNodes(nodes);
        }
    }

    @Override
    public void onRecords(LinkedList<NodeData> records, String error) {
        if (records != null && records.size() > 0) {
            this.activity.syncHierData(records);
        }
    }

    @Override
    public void onDetails(LinkedList<GeoItem> items) {}
}
