/*
 * Click listener that passes the clicked view to MyActivity.togglePopup.
 */
package com.selnedor;

import android.view.View;

class ToggleClickListener implements android.view.View.OnClickListener {
    final MyActivity activity;
    ToggleClickListener(MyActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        this.activity.togglePopup(v);
    }
}
