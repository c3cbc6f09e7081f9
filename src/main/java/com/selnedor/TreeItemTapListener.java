/*
 * Handles a tap on a tree row, splitting on the node's state. A node that is not enabled is played
 * as video, but only when the session is subscribed, the node is not done, and it is visible. An
 * enabled, locked node collapses every node and then the tapped one. Otherwise the node is opened
 * with its id and whether it has children.
 */
package com.selnedor;

import android.util.Log;
import android.view.View;

import com.app.SessionManager;
import com.model.OnRowClickListener;
import com.model.Record;
import com.quatevex.util.ListUtil;

class TreeItemTapListener implements OnRowClickListener {

    final DemoActivity activity;

    TreeItemTapListener(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRowClick(View row, int position) {
        Log.d("lc", " position " + position);
        this.activity.selectedPosition = position;
        // Checks run in order: subscription, then done, then visible. Example: subscribed and done
        // but offline shows the expiry message, not the offline one.
        if (!this.activity.nodes.get(position).getEnabled()) {
            if (SessionManager.getInstance().isSubscribed()) {

                if (this.activity.nodes.get(position).getDone()) {
                    this.activity.showMessage("服务到期,请充值!");
                    return;
                }

                if (!this.activity.nodes.get(position).getVisible()) {
                    this.activity.showMessage("摄像头离线!");
                    return;
                }

                this.activity.playVideo(this.activity.nodes.get(position), position);

            } else {
                this.activity.showMessage("目前处于不可以观看视频时间段，如有疑问，请联系管理员!");
            }

        } else if (this.activity.nodes.get(position).getLocked()) {
            // collapseAll runs first, then the tapped position is collapsed with true.
            this.activity.collapseAll();

            this.activity.collapseNode(position, true);
        } else {
            Record record = this.activity.nodes.get(position);
            // Unboxing the Boolean throws NullPointerException if hasChildren returns null.
            boolean hasChildren = ListUtil.hasChildren(this.activity.nodes.get(position)).booleanValue();
            this.activity.openNode(record.getId(), hasChildren, position);
        }
    }

}
