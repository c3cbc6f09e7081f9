/*
 * Sort-menu callback that maps positions 12 through 16 to sorting by date, rank, read count, score
 * and name; any other position does nothing.
 */
package com.selnedor;

import com.sort.ui.SortCallback;

class DemoMenuCallback implements SortCallback {

	final DemoActivity activity;

	DemoMenuCallback(DemoActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void select(int position) {

		switch (position) {
		case 12:
			activity.sortByDate();
			break;
		case 13:
			activity.sortByRank();
			break;
		case 14:
			activity.sortByReadCount();
			break;
		case 15:
			activity.sortByScore();
			break;
		case 16:
			activity.sortByName();
			break;
		}
	}
}
