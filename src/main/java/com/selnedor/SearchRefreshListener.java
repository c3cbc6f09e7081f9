/*
 * Pull-to-refresh handler for the device list. It marks the load as a refresh, sets the
 * last-updated label to the current date and time, and starts searchTask again.
 */
package com.selnedor;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final SearchActivity activity;

	SearchRefreshListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// With firstLoad false, an empty result in SearchResultUpdater shows a toast instead of
		// leaving for CaptureActivity.
		activity.firstLoad = false;
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		activity.searchTask.start();
	}
}
