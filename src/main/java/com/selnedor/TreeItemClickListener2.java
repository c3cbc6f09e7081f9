/*
 * Routes clicks on the action views inside a tree row of MyActivity. Four views store the row
 * position and open the alarm capture screen with type 0 or 1. One view opens PlaybackActivity for
 * the row's record, and one opens the map. Most of them also log an analytics event.
 */
package com.selnedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.model.OnActionClickListener;
import com.model.Record;
import com.umeng.analytics.MobclickAgent;

class TreeItemClickListener2 implements OnActionClickListener {
    final MyActivity activity;
    TreeItemClickListener2(MyActivity activity) { this.activity = activity; }

    @Override
    public void onActionClick(View v, int position) {
        // The _h variant of the bjcx view opens type 0 without logging an event, unlike the other
        // capture views, which log 202, 204 or 203.
        if (R.id.tree_node_item_relativelayout_bjcx_h == v.getId()) {
            this.activity.selectedIndex = position;
            this.activity.openAlarmCapture(0);
        } else if (R.id.tree_node_item_relativelayout_ztcx_h == v.getId()) {
            this.activity.selectedIndex = position;
            this.activity.openAlarmCapture(1);
            MobclickAgent.onEvent(this.activity, String.valueOf(202));
        } else if (R.id.tree_node_item_relativelayout_bjcx == v.getId()) {
            this.activity.selectedIndex = position;
            this.activity.openAlarmCapture(0);
            MobclickAgent.onEvent(this.activity, String.valueOf(204));
        } else if (R.id.tree_node_item_relativelayout_ztcx == v.getId()) {
            this.activity.selectedIndex = position;
            this.activity.openAlarmCapture(1);
            MobclickAgent.onEvent(this.activity, String.valueOf(203));
        } else if (R.id.tree_node_item_relativelayout_lxcx == v.getId()) {
            // The extras come from the Record at position in nodes: its node id, id, name, ip and
            // port, under the keys shown.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            Record record = this.activity.nodes.get(position);
            bundle.putString("jiedianId", record.getNodeId());
            bundle.putString("sxtId", record.getId());
            bundle.putString("sxtName", record.getName());
            bundle.putString("sxtIP", record.getIp());
            bundle.putInt("sxtPort", record.getPort());
            intent.putExtras(bundle);
            intent.setClass(this.activity, PlaybackActivity.class);
            this.activity.startActivity(intent);
            MobclickAgent.onEvent(this.activity, String.valueOf(205));
        } else if (R.id.tree_node_item_relativelayout_gjcx == v.getId()) {
            // Same target and event 201 as OpenMapClickListener.
            Intent intent = new Intent();
            intent.setClass(this.activity, GaodeMapActivity2.class);
            this.activity.startActivity(intent);
            MobclickAgent.onEvent(this.activity, String.valueOf(201));
        }
    }
}
