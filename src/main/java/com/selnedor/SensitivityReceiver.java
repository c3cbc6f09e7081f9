/*
 * Shows the sensitivity value carried in a broadcast as one of four labels in the settings
 * screen's sensitivity text view.
 */
package com.selnedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

class SensitivityReceiver extends BroadcastReceiver {
    final SetActivity activity;

    SensitivityReceiver(SetActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String[] desc = {"灵敏", "一般", "迟钝", "关闭"};
        // A missing extra reads as 1, which selects the second label. Values outside 0 to 3 leave
        // the text unchanged.
        int v = intent.getIntExtra("sensity", 1);
        if (v >= 0 && v < desc.length) {
            TextView sensityValue = (TextView) this.activity.findViewById(R.id.set_tv_sensity);
            sensityValue.setText(desc[v]);
        }
    }
}
