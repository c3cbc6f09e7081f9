/*
 * Click listener that closes the NotificationSetting screen by finishing the activity it was built
 * with.
 */
package com.selnedor;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
    final NotificationSetting setting;
    BackButtonClickListener(NotificationSetting setting) { this.setting = setting; }

    @Override
    public void onClick(View v) {
        this.setting.finish();
    }
}
