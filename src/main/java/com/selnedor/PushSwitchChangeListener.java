/*
 * Saves the push-alarm switch to preferences under pushalarm plus the lowercased user name. It
 * stores the opposite of the checked state, so a checked switch writes false.
 */
package com.selnedor;

import android.widget.CompoundButton;

import newv.szy.util.Preferences;

class PushSwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    final NotificationSetting setting;
    PushSwitchChangeListener(NotificationSetting setting) { this.setting = setting; }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        new Preferences(this.setting).putBoolean(
            "pushalarm" + this.setting.userName.toLowerCase(), !isChecked);
    }
}
