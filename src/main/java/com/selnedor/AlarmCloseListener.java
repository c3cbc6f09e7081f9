/*
 * Closes the alarm capture screen when the bound view is clicked, by finishing that activity.
 */
package com.selnedor;

import android.view.View;

class AlarmCloseListener implements View.OnClickListener {
    final AlarmCaptureActivity activity;

    AlarmCloseListener(AlarmCaptureActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.finish();
    }
}
