/*
 * Removes hidden nodes from DemoActivity.nodes, sorts the rest with PinyinComparator, refreshes
 * the UI, and records a MobclickAgent event.
 */
package com.selnedor;

import com.sort.ui.PinyinComparator;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

class SortNodesTask implements Runnable {

    final DemoActivity activity;

    SortNodesTask(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        //标题排列
        this.activity.removeHiddenNodes();

        PinyinComparator pinyinComparator = new PinyinComparator();

        // The sort is in place and stable, so entries the comparator sees as equal keep their
        // previous order.
        Collections.sort(this.activity.nodes, pinyinComparator);

        this.activity.refreshUi();

        MobclickAgent.onEvent(this.activity, String.valueOf(305));
    }
}
