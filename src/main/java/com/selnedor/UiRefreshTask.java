package com.selnedor;

import com.quatevex.util.LoadingDialog;

class UiRefreshTask implements Runnable {

    final MyActivity activity;

    UiRefreshTask(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Expanded rows get their cached children back after a sort. insertChildren returns the
        // offset past what it inserted, so i steps over the new rows.
        for (int i = 0; i < this.activity.nodes.size(); ) {
            if (this.activity.nodes.get(i).isExpanded()) {
                i = i + this.activity.insertChildren(i, this.activity.nodes.get(i).getId(), 1);
                continue;
            }
            ++i;
        }
        this.activity.setupAdapter();
        // Ends the "preparing data" dialog SortMenu showed when the sort was picked.
        LoadingDialog.getInstance().dismiss();
    }
}
