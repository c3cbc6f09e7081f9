/*
 * Drops PlaybackActivity's reference to its error dialog when the user cancels that dialog, so the
 * field no longer points at it.
 */
package com.selnedor;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final PlaybackActivity activity;
    DialogCancelListener(PlaybackActivity activity) { this.activity = activity; }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.errorDialog = null;
    }
}
