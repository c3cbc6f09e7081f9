/*
 * Re-expands every locked node in DemoActivity.nodes by inserting its children into the list, then
 * rebuilds the adapter.
 */
package com.selnedor;

import com.quatevex.util.LoadingDialog;

class RefreshTreeTask implements Runnable {

    final DemoActivity activity;

    RefreshTreeTask(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The index advances by the count insertChildNodes returns rather than by one. A locked
        // node must yield a positive count, or the loop stays on the same index.
        for (int i = 0; i < this.activity.nodes.size(); ) {
            if (this.activity.nodes.get(i).getLocked()) {
                int addCount = this.activity.insertChildNodes(i, this.activity.nodes.get(i).getId(), 1);

                i = i + addCount;
                continue;
            }
            ++i;
        }
        this.activity.setupAdapter();
        // Ends the "preparing data" dialog SortMenu showed when the sort was picked.
        LoadingDialog.getInstance().dismiss();
    }
}
