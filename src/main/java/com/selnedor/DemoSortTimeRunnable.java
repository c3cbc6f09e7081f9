/*
 * Removes hidden nodes first, so only the rest are sorted; then sorts the node list in place with
 * ScoreComparator, refreshes the UI and logs event 306.
 */
package com.selnedor;

import com.umeng.analytics.MobclickAgent;

import com.sort.ui.ScoreComparator;

import java.util.Collections;

class DemoSortTimeRunnable implements Runnable{
	
	final DemoActivity activity;

	DemoSortTimeRunnable(DemoActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void run() {
		activity.removeHiddenNodes();
		ScoreComparator com = new ScoreComparator();
		Collections.sort(activity.nodes, com);
		activity.refreshUi();
		MobclickAgent.onEvent(activity, String.valueOf(306));
	}

}
