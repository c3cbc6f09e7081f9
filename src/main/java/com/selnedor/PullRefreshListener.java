/*
 * Decides what a pull-down on MyActivity's tree list does, using autoLoginRunning and loggedIn.
 * The tree fetch either runs now or is deferred through pendingNodeFetch until LoginResultCallback
 * reports the login.
 */
package com.selnedor;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.app.SessionManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final MyActivity activity;
    PullRefreshListener(MyActivity activity) { this.activity = activity; }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull while a login is already running only marks the fetch as pending, so a second
        // login is not started.
        if (this.activity.autoLoginRunning) {
            this.activity.pendingNodeFetch = true;
            return;
        }

        // After a successful login a pull stamps the label and refreshes the tree directly.
        if (this.activity.loggedIn) {
            String label = DateUtils.formatDateTime(
                this.activity.getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            this.activity.refreshNodeTree();
        } else {
            // Not logged in yet: log in first, the node tree is fetched once the login returns
            this.activity.pendingNodeFetch = true;
            this.activity.autoLoginRunning = true;
            // The data store is reset and the session is cleared with false before logging in with
            // the stored user name and password.
            SessionManager.getInstance().getDataStore().reset();
            SessionManager.getInstance().getDataStore().getState().setDirty(true);
            SessionManager.getInstance().clearSession(false);
            this.activity.loginManager.login(
                SessionManager.getInstance().getUserName(),
                SessionManager.getInstance().getPassword());
        }
    }
}
