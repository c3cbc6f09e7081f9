/*
 * Decides what a tap on a tree row does, reading the tapped Record from MyActivity.nodes by
 * position. A disabled row either opens its video or shows a toast. An enabled row is collapsed if
 * it is locked, or else has its children loaded.
 */
package com.selnedor;

import android.view.View;

import com.app.SessionManager;
import com.model.OnRowClickListener;
import com.model.Record;
import com.quatevex.util.ListUtil;

class ListItemClickListener implements OnRowClickListener {
    final MyActivity activity;
    ListItemClickListener(MyActivity activity) { this.activity = activity; }

    @Override
    public void onRowClick(View itemView, int position) {
        // The position is stored before any branch, so it is set even when a toast ends the click.
        this.activity.selectedIndex = position;

        if (!this.activity.nodes.get(position).getEnabled()) {
            // For subscribed users, a done row and then a row that is not visible each stop with a
            // toast; only a row that passes both checks opens its video.
            if (SessionManager.getInstance().isSubscribed()) {
                if (this.activity.nodes.get(position).getDone()) {
                    this.activity.showToast("服务到期,请充值!");
                    return;
                }
                if (!this.activity.nodes.get(position).getVisible()) {
                    this.activity.showToast("摄像头离线!");
                    return;
                }
                this.activity.openVideo(this.activity.nodes.get(position), position);
                return;
            }
            this.activity.showToast("目前处于不可以观看视频时间段，如有疑问，请联系管理员!");
            return;
        }

        if (this.activity.nodes.get(position).getLocked()) {
            this.activity.clearSelection();
            this.activity.collapseNode(position, true);
        } else {
            Record record = this.activity.nodes.get(position);
            this.activity.loadNodeChildren(
                record.getId(),
                ListUtil.isChecked(this.activity.nodes.get(position)).booleanValue(),
                position);
        }
    }
}
