/*
 * Removes hidden nodes first, so only the rest are sorted; then sorts the node list in place with
 * ReadCountComparator, refreshes the UI and logs event 304.
 */
package com.selnedor;

import com.umeng.analytics.MobclickAgent;

import com.sort.ui.ReadCountComparator;

import java.util.Collections;

class DemoSortDescRunnable implements Runnable {

	final DemoActivity activity;

	DemoSortDescRunnable(DemoActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void run() {
		activity.removeHiddenNodes();
		ReadCountComparator com = new ReadCountComparator();
		Collections.sort(activity.nodes, com);
		activity.refreshUi();
		MobclickAgent.onEvent(activity, String.valueOf(304));
	}

}
