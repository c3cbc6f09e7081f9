package com.selnedor;

import com.sort.ui.SortCallback;

class DemoMenuCallback implements SortCallback {

	final DemoActivity activity;

	DemoMenuCallback(DemoActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void select(int position) {

		// Only positions 12 to 16 do anything; any other position is silently ignored.
		switch (position) {
		case 12:
			activity.reloadTree();
			break;
		case 13:
			activity.fetchDemoList();
			break;
		case 14:
			activity.fetchPointList();
			break;
		case 15:
			activity.fetchBabyList();
			break;
		case 16:
			activity.loadNodesAsync();
			break;
		}
	}
}
