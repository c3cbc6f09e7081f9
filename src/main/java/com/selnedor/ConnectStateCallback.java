/*
 * Applies a login reply for one of the two demo accounts to DemoActivity's flags and views. A null
 * error counts as success: the alarm view is shown or hidden depending on whether the session
 * reports feature "110", the cache is marked valid, and the subscribed flag is cleared. A
 * non-empty error marks the cache invalid. An empty error only ends the busy state. Every path
 * clears fetching, and the pull-to-refresh may be ended.
 */
package com.selnedor;

import android.text.TextUtils;
import android.view.View;

import com.app.SessionManager;
import com.quatevex.session.LoginListener;
import com.quatevex.util.LoadingDialog;

class ConnectStateCallback implements LoginListener {

    final DemoActivity activity;

    ConnectStateCallback(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(String error, String account) {
        // Null is the only success value; an empty string falls through to the last branch.
        if (error == null) {
            if (SessionManager.getInstance().getFeature("110") != null)
                this.activity.getAlarmView().setVisibility(View.VISIBLE);
            else
                this.activity.getAlarmView().setVisibility(View.GONE);
            this.activity.cacheValid = true;
            SessionManager.getInstance().setSubscribed(false);

            // demoType 0 is the "demo" account and 1 is "babydemo". Each has its own first-load
            // flag. The first success for a type calls reload() instead of dismissing the dialog
            // and setting switchAllowed here.
            if (this.activity.demoType == 0) {
                if (this.activity.demoFirstLoad) {
                    this.activity.demoFirstLoad = false;

                    this.activity.reload();
                } else {
                    LoadingDialog.getInstance().dismiss();
                    this.activity.switchAllowed = true;
                }
            } else if (this.activity.babyFirstLoad) {
                this.activity.babyFirstLoad = false;

                this.activity.reload();
            } else {
                LoadingDialog.getInstance().dismiss();
                this.activity.switchAllowed = true;
            }
        } else if (!TextUtils.isEmpty(error)) {
            LoadingDialog.getInstance().dismiss();

            // Account must not be null. The message is shown only when the failing account is
            // still current, so a late reply after a switch stays silent.
            if (account.equals(SessionManager.getInstance().getCurrentAccount())) {
                this.activity.showMessage(error);
            }
            this.activity.cacheValid = false;
            this.activity.switchAllowed = true;
        } else {
            LoadingDialog.getInstance().dismiss();
            this.activity.switchAllowed = true;
        }

        this.activity.fetching = false;

        // The refresh ends when the reply matches the current account, or when the current account
        // is neither demo name.
        if (account.equals(SessionManager.getInstance().getCurrentAccount())
                || (!"babydemo".equals(SessionManager.getInstance().getCurrentAccount()) && !"demo".equals(SessionManager.getInstance().getCurrentAccount()))) {
            this.activity.treeListView.onRefreshComplete();
        }
    }
}
