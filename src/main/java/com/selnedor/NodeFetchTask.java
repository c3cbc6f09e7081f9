package com.selnedor;

import com.sort.ui.DateComparator;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

class NodeFetchTask implements Runnable {

    final MyActivity activity;

    NodeFetchTask(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the first level is sorted; the UI refresh re-inserts the expanded children.
        this.activity.removeSubLevels();
        Collections.sort(this.activity.nodes, new DateComparator());
        this.activity.refreshUi();
        MobclickAgent.onEvent(this.activity, String.valueOf(302));
    }
}
