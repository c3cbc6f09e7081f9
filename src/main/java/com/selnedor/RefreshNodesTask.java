package com.selnedor;

import com.sort.ui.PinyinComparator;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

class RefreshNodesTask implements Runnable {

    final MyActivity activity;

    RefreshNodesTask(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the first level is sorted; the UI refresh re-inserts the expanded children.
        this.activity.removeSubLevels();
        Collections.sort(this.activity.nodes, new PinyinComparator());
        this.activity.refreshUi();
        MobclickAgent.onEvent(this.activity, String.valueOf(305));
    }
}
