/*
 * Maps the four sensitivity rows to selectedIndex 0 to 3 and refreshes the screen through
 * updateSelection.
 */
package com.selnedor;

import android.view.View;

class SensitivityOptionClickListener implements View.OnClickListener {
    final SensitivitySetActivity activity;

    SensitivityOptionClickListener(SensitivitySetActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sensity1:
                this.activity.selectedIndex = 0;
                break;
            case R.id.rl_sensity2:
                this.activity.selectedIndex = 1;
                break;
            case R.id.rl_sensity3:
                this.activity.selectedIndex = 2;
                break;
            case R.id.rl_sensityclose:
                this.activity.selectedIndex = 3;
                break;
        }
        // updateSelection runs on every click. For an id not listed above, selectedIndex keeps its
        // old value.
        this.activity.updateSelection();
    }
}
