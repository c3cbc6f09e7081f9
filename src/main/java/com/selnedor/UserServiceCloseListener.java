/*
 * Finishes UserServiceActivity when the bound view is clicked, closing that screen with no other
 * work.
 */
package com.selnedor;

import android.view.View;

class UserServiceCloseListener implements View.OnClickListener {
    final UserServiceActivity activity;

    UserServiceCloseListener(UserServiceActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.finish();
    }
}
