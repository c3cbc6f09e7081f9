/*
 * Drops hidden nodes, sorts the remaining nodes with DateComparator, refreshes the UI and logs
 * analytics event 302 through MobclickAgent.
 */
package com.selnedor;

import com.sort.ui.DateComparator;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

class SortRunnable implements Runnable
{
	final DemoActivity activity;
	
	SortRunnable(DemoActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void run()
	{
		activity.removeHiddenNodes();
		DateComparator dateComparator = new DateComparator();
		Collections.sort(activity.nodes, dateComparator);
		activity.refreshUi();
		MobclickAgent.onEvent(activity, String.valueOf(302));
	}
}
