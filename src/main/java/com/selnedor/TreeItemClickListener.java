/*
 * Dispatches clicks on a tree row's action buttons by view id. Four ids store the row position and
 * call openAlarmCapture: the bjcx ids pass 0 and the ztcx ids pass 1, with and without the _h
 * suffix. The lxcx id opens PlaybackActivity with the row's record fields, and the gjcx id opens
 * GaodeMapActivity2. Any other id is ignored.
 */
package com.selnedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.model.OnActionClickListener;
import com.model.Record;

class TreeItemClickListener implements OnActionClickListener {

    final DemoActivity activity;

    TreeItemClickListener(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick(View view, int position) {
        if (R.id.tree_node_item_relativelayout_bjcx_h == view.getId()) {
            // selectedPosition is set before openAlarmCapture is called.
            this.activity.selectedPosition = position;

            this.activity.openAlarmCapture(0);
        } else if (R.id.tree_node_item_relativelayout_ztcx_h == view.getId()) {
            this.activity.selectedPosition = position;

            this.activity.openAlarmCapture(1);
        } else if (R.id.tree_node_item_relativelayout_bjcx == view.getId()) {
            this.activity.selectedPosition = position;

            this.activity.openAlarmCapture(0);
        } else if (R.id.tree_node_item_relativelayout_ztcx == view.getId()) {
            this.activity.selectedPosition = position;

            this.activity.openAlarmCapture(1);
        } else if (R.id.tree_node_item_relativelayout_lxcx == view.getId()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The position indexes activity.nodes directly. It must be in range for the current
            // list, or get throws.
            Record record = this.activity.nodes.get(position);
            // Extras use these keys as they stand; renaming one changes what the started activity
            // receives.
            bundle.putString("jiedianId", record.getNodeId());
            bundle.putString("sxtId", record.getId());
            bundle.putString("sxtName", record.getName());
            bundle.putString("sxtIP", record.getIp());
            bundle.putInt("sxtPort", record.getPort());

            intent.putExtras(bundle);
            intent.setClass(this.activity, PlaybackActivity.class);
            this.activity.startActivity(intent);
        } else if (R.id.tree_node_item_relativelayout_gjcx == view.getId()) {
            Intent intent = new Intent();
            // No extras are passed, just as with the map button.
            intent.setClass(this.activity, GaodeMapActivity2.class);
            this.activity.startActivity(intent);
        }
    }
}
