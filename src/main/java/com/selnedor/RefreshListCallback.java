/*
 * Handles the node list returned for DemoActivity's initial load or a pull-to-refresh. Only
 * onNodes acts; the other two callbacks do nothing. On success the session's user records are
 * cleared, the nodes are replaced with converted records, and the adapter is rebuilt. On failure a
 * message is shown instead.
 */
package com.selnedor;

import com.app.SessionManager;
import com.quatevex.session.ItemsListener;
import com.quatevex.util.ListUtil;
import com.quatevex.util.LoadingDialog;
import com.quatevex.util.UpdateChecker;
import szy.command.result.GeoItem;
import szy.command.result.NodeData;
import szy.command.result.NodeInfo;

import java.util.LinkedList;

class RefreshListCallback implements ItemsListener {

    final DemoActivity activity;

    RefreshListCallback(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNodes(LinkedList<NodeInfo> nodes) {
        // The dialog is dismissed and switchAllowed is set before the result is checked, so a
        // failed load also ends the busy state.
        LoadingDialog.getInstance().dismiss();

        this.activity.switchAllowed = true;

        // The update check runs only during the first load.
        if (this.activity.firstLoad) {
            UpdateChecker checker = new UpdateChecker(this.activity);

            checker.check(SessionManager.getInstance().getServerVersion());
        }
        this.activity.treeListView.onRefreshComplete();

        // A null list means failure. The message depends on firstLoad, and firstLoad is cleared in
        // both branches, so a later failure reads "刷新失败".
        if (nodes == null) {
            if (this.activity.firstLoad) {
                this.activity.showMessage("获取列表失败,请下拉刷新");
            } else {
                this.activity.showMessage("刷新失败");
            }
            this.activity.firstLoad = false;
        } else {
            // User records are cleared before the nodes are replaced by ListUtil.toRecords.
            SessionManager.getInstance().getUserRecords().clear();

            this.activity.nodes = ListUtil.toRecords(nodes);

            this.activity.setupAdapter();

            // The success toast is skipped for the first load and shown only on later refreshes.
            if (!this.activity.firstLoad) {
                this.activity.showToast("刷新成功", R.drawable.newv_toasttip_success2);
            }

            this.activity.firstLoad = false;
        }
    }

    @Override
    public void onRecords(LinkedList<NodeData> result, String marker) {
    }

    @Override
    public void onDetails(LinkedList<GeoItem> result) {
    }
}
