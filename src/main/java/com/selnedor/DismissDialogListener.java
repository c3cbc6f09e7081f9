/*
 * Closes the logoff dialog on click and does nothing else, so the settings screen stays as it was.
 */
package com.selnedor;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final SetActivity activity;

    DismissDialogListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.logoffDialog.dismiss();
    }
}
