/*
 * Stores the push-alarm switch per account and logs analytics event 701 on every change, whether
 * the switch was turned on or off.
 */
package com.selnedor;

import android.widget.CompoundButton;

import com.app.SessionManager;
import com.umeng.analytics.MobclickAgent;
import newv.szy.util.Preferences;

class PushAlarmCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SetActivity activity;

    PushAlarmCheckListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton v, boolean checked) {
        Preferences pref = new Preferences(this.activity);
        // The key is "pushalarm" plus the lowercased user name, so "Bob" and "bob" share one
        // setting. Checking the switch for Bob stores pushalarmbob = true.
        pref.putBoolean("pushalarm" + SessionManager.getInstance().getUserName().toLowerCase(), checked);
        MobclickAgent.onEvent(this.activity, String.valueOf(701));
    }
}
