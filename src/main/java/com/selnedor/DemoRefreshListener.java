/*
 * Handles pull-to-refresh on the demo list. A refresh that arrives during a fetch only marks the
 * current list for a first load. With a valid cache it stamps the label with the current time and
 * reloads the root list. Otherwise it resets the session data and logs in with the demo account
 * that matches demoType.
 */
package com.selnedor;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.app.SessionManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class DemoRefreshListener implements OnRefreshListener<ListView>
{
	final DemoActivity activity;
	
	DemoRefreshListener(DemoActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refresh)
	{
		if(activity.fetching)
		{
			// a fetch is already running: only remember which list asked for it
			if(activity.demoType == 0)
				activity.demoFirstLoad = true;
			else
				activity.babyFirstLoad = true;
			return;
		}
		
		if(activity.cacheValid)
		{
			String label = DateUtils.formatDateTime(activity.getApplicationContext(), 
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
			| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			 refresh.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			 activity.fetchRootList();
		}
		else
		{
			// This is set before login, so refreshes that arrive while the login runs take the
			// early-return branch above.
			activity.fetching = true;
			// A demoType of 0 picks the demo account, and any other value picks the baby demo
			// account.
			if(activity.demoType == 0)
			{
				activity.demoFirstLoad = true;

				SessionManager.getInstance().getDataStore().clear();
				SessionManager.getInstance().getDataStore().getCache().setExpired(true);
				SessionManager.getInstance().clearSession(false);
				activity.loginManager.login("demo", "demo");
			}
			else
			{
				activity.babyFirstLoad = true;

				SessionManager.getInstance().getDataStore().clear();
				SessionManager.getInstance().getDataStore().getCache().setExpired(true);
				SessionManager.getInstance().clearSession(false);
				activity.loginManager.login("babydemo", "babydemo");
			}
		}
	}
}
