/*
 * Removes hidden nodes first, so only the rest are sorted; then sorts the node list in place with
 * RankComparator, refreshes the UI and logs event 303.
 */
package com.selnedor;

import com.umeng.analytics.MobclickAgent;

import com.sort.ui.RankComparator;

import java.util.Collections;

class DemoSortAscRunnable implements Runnable {

	final DemoActivity activity;

	DemoSortAscRunnable(DemoActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void run() {
		activity.removeHiddenNodes();
		RankComparator com = new RankComparator();
		Collections.sort(activity.nodes, com);
		activity.refreshUi();
		MobclickAgent.onEvent(activity, String.valueOf(303));
	}

}
