/*
 * Switches MyActivity into the demo account. It wipes the session's data store and the session,
 * records a demo flag in preferences, and starts the demo screen through an action intent that
 * carries the old credentials.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;

import com.app.SessionManager;
import newv.szy.util.Preferences;

class DemoLoginClickListener implements android.view.View.OnClickListener {
    final MyActivity activity;
    DemoLoginClickListener(MyActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // User name and password are read before the session is cleared below, so the values passed
        // on are the ones held before the reset.
        String userName = SessionManager.getInstance().getUserName();
        String password = SessionManager.getInstance().getPassword();
        SessionManager.getInstance().getDataStore().reset();
        SessionManager.getInstance().getDataStore().getState().setDirty(true);
        // clearSession is called with true here, while the pull-to-refresh login path passes
        // false.
        SessionManager.getInstance().clearSession(true);
        SessionManager.getInstance().markDirty();

        Preferences prefs = new Preferences(this.activity);
        prefs.put("ui-demo-account", "demo");

        Intent intent = new Intent();
        intent.setAction("com.shenzhouying.action.startdemo");
        // Setting the package limits the action to an activity of this app, so it cannot resolve
        // to another app.
        intent.setPackage(this.activity.getPackageName());
        intent.putExtra("isneedclear", true);
        intent.putExtra("username", userName);
        intent.putExtra("password", password);
        this.activity.startActivity(intent);
    }
}
