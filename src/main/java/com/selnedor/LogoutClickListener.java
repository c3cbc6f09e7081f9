/*
 * Logs out from the settings screen. It starts the login screen, broadcasts the
 * "activity.finish.receiver" action to any receivers registered for it, and stores autologin as
 * false. Last, it closes the logoff dialog.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;

import newv.szy.util.Preferences;

class LogoutClickListener implements View.OnClickListener {
    final SetActivity activity;

    LogoutClickListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, LoginActivityNew.class);
        this.activity.startActivity(intent);
        Intent finishIntent = new Intent();
        finishIntent.setAction("activity.finish.receiver");
        this.activity.sendBroadcast(finishIntent);
        Preferences pref = new Preferences(this.activity);
        pref.putBoolean("autologin", false);
        this.activity.logoffDialog.dismiss();
    }
}
