/*
 * Listens for the "activity.playnow" broadcast and hands it to a PlayNowRunnable on the tab
 * activity's UI thread. Broadcasts with any other action are ignored.
 */
package com.selnedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlayNowReceiver extends BroadcastReceiver {
    final TabActivity activity;

    PlayNowReceiver(TabActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("activity.playnow")) {
            this.activity.runOnUiThread(new PlayNowRunnable(this));
        }
    }
}
