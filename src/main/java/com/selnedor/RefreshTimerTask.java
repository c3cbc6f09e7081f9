/*
 * Timer task that posts a message with what 10 to messageHandler, so the view work is left to the
 * handler and not done on the Timer thread.
 */
package com.selnedor;

import android.os.Message;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final NotificationSetting setting;
    RefreshTimerTask(NotificationSetting setting) { this.setting = setting; }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 10;
        this.setting.messageHandler.sendMessage(msg);
    }
}
