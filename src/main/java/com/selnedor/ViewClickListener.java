/*
 * Forwards each click to DemoActivity.toggleDropdown, passing the clicked view.
 */
package com.selnedor;

import android.view.View;

class ViewClickListener implements View.OnClickListener {

    final DemoActivity activity;

    ViewClickListener(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.toggleDropdown(paramView);
    }

}
