/*
 * Dialog button handler whose onClick is empty. Pressing the button runs no code of its own.
 */
package com.selnedor;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final TabActivity activity;

    EmptyDialogClickListener(TabActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface d, int w) {
    }
}
