/*
 * Switches DemoActivity between the "demo" and "babydemo" accounts when a radio button is checked.
 * It does nothing while switchAllowed is false. Each branch first saves the node list held for the
 * account being left under that account's cache key, and loads the other account's cached list. It
 * then rebuilds the adapter, shows the loading dialog, and marks the data as fetching and not
 * valid. Finally it stops the old session's data work, sets the new current account, logs in with
 * that name as the password, and stores the choice.
 */
package com.selnedor;

import android.widget.RadioGroup;

import com.app.SessionManager;
import com.model.Record;
import com.quatevex.util.LoadingDialog;
import com.quatevex.util.NodeCache;

import newv.szy.util.Preferences;

class DemoAccountSwitchListener implements RadioGroup.OnCheckedChangeListener {

    final DemoActivity activity;

    DemoAccountSwitchListener(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup paramRadioGroup, int checkedId) {
        // Switches are ignored until switchAllowed is true. Load and login callbacks set it when
        // they finish.
        if (this.activity.switchAllowed) {

            // Any checked id other than qqDemoRadio's takes the babydemo branch.
            if (checkedId == this.activity.qqDemoRadio.getId()) {
                this.activity.demoType = 0;

                // The list still held belongs to babydemo. It must be saved before being replaced,
                // or its state is lost.
                NodeCache.save(this.activity, "babydemo", this.activity.nodes);

                this.activity.nodes = NodeCache.load(activity, "demo");

                // Only nodes that are both enabled and locked are put into nodesByKey by id. The
                // map is not cleared here, so entries from earlier switches remain.
                for (Record node : this.activity.nodes) {
                    if (node.getEnabled()) {
                        if (!node.getLocked())
                            continue;

                        this.activity.nodesByKey.put(node.getId(), node);
                    }
                }

                this.activity.setupAdapter();

                LoadingDialog.getInstance().show(this.activity, null, "正在获取演示点列表,请稍候...");

                activity.fetching = true;

                activity.cacheValid = false;

                // The data store is reset and the DAO cancelled before the session is cleared.
                // This stops pending work for the old account before the new login.
                SessionManager.getInstance().getDataStore().reset();

                SessionManager.getInstance().getDataStore().getDao().setCancelled(true);

                SessionManager.getInstance().clearSession(false);

                // The current account is set before login, so ConnectStateCallback can compare a
                // reply's account against it.
                SessionManager.getInstance().setCurrentAccount("demo");

                activity.loginManager.login("demo", "demo");

                Preferences preferences = new Preferences(activity);

                // Records the chosen account under "ui-demo-account".
                preferences.putString("ui-demo-account", "demo");

            } else {

                // Mirror of the branch above, with the roles of "demo" and "babydemo" swapped.
                this.activity.demoType = 1;

                NodeCache.save(this.activity, "demo", this.activity.nodes);

                this.activity.nodes = NodeCache.load(this.activity, "babydemo");

                for (Record node : this.activity.nodes) {
                    if (node.getEnabled()) {
                        if (!node.getLocked())
                            continue;

                        this.activity.nodesByKey.put(node.getId(), node);
                    }
                }

                this.activity.setupAdapter();

                LoadingDialog.getInstance().show(this.activity, null, "正在获取演示点列表,请稍候...");

                this.activity.fetching = true;

                this.activity.cacheValid = false;

                SessionManager.getInstance().getDataStore().reset();

                SessionManager.getInstance().getDataStore().getDao().setCancelled(true);

                SessionManager.getInstance().clearSession(false);

                SessionManager.getInstance().setCurrentAccount("babydemo");

                activity.loginManager.login("babydemo", "babydemo");

                Preferences preferences = new Preferences(activity);

                preferences.putString("ui-demo-account", "babydemo");

            }
        }
    }

}
