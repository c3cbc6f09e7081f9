/*
 * Closes the help screen when clicked, by finishing UserHelpActivity; no other state changes.
 */
package com.selnedor;

import android.view.View;

class UserHelpCloseListener implements View.OnClickListener {
    final UserHelpActivity activity;

    UserHelpCloseListener(UserHelpActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.finish();
    }
}
