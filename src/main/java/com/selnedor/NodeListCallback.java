/*
 * Receives the root node list for MyActivity's tree. The loading dialog and refresh indicator are
 * closed before anything else, so they also close on failure. firstLoad picks the outcome. A
 * failed first load asks the user to pull down, and a later failure says the refresh failed. A
 * successful first load runs an update check instead of showing the success tip.
 */
package com.selnedor;

import com.app.SessionManager;
import com.quatevex.history.HistoryDao;
import com.quatevex.session.ItemsListener;
import com.quatevex.util.ListUtil;
import com.quatevex.util.LoadingDialog;
import com.quatevex.util.UpdateChecker;
import szy.command.result.GeoItem;
import szy.command.result.NodeData;
import szy.command.result.NodeInfo;

import java.util.LinkedList;

class NodeListCallback implements ItemsListener {
    final MyActivity activity;
    NodeListCallback(MyActivity activity) { this.activity = activity; }

    @Override
    public void onNodes(LinkedList<NodeInfo> roots) {
        LoadingDialog.getInstance().dismiss();
        activity.treeList.onRefreshComplete();

        if (roots == null) {
            if (activity.firstLoad) {
                activity.showToast("获取节点列表失败,请下拉刷新");
            } else {
                activity.showToast("刷新失败");
            }

            activity.firstLoad = false;
            return;
        }

        // The user's records are cleared before nodes is replaced with the converted roots and the
        // adapter is rebuilt.
        SessionManager.getInstance().getUserRecords().clear();
        activity.nodes = ListUtil.toRecords(roots);
        activity.setupAdapter();

        if (!activity.firstLoad) {
            activity.showTip("刷新成功", R.drawable.newv_toasttip_success2);
        } else {
            UpdateChecker checker = new UpdateChecker(activity);
            checker.check(SessionManager.getInstance().getServerVersion());
        }

        activity.firstLoad = false;

        if (activity.nodes.isEmpty()) {
            activity.showEmptyState();
        } else {
            activity.hideEmptyState();
        }

        // After every successful load, deleted entries are cleared from the history store.
        HistoryDao dao = new HistoryDao(activity);
        dao.clearDeleted();
    }

    @Override
    public void onRecords(LinkedList<NodeData> records, String error) {}

    @Override
    public void onDetails(LinkedList<GeoItem> items) {}
}
