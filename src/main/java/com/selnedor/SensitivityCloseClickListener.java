/*
 * Finishes the sensitivity setting screen when clicked. selectedIndex is left as it stands, and
 * updateSelection is not called.
 */
package com.selnedor;

import android.view.View;

class SensitivityCloseClickListener implements View.OnClickListener {
    final SensitivitySetActivity activity;

    SensitivityCloseClickListener(SensitivitySetActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.finish();
    }
}
