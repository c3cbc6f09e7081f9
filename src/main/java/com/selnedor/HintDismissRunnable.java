/*
 * Closes the bitrate tip popup when run. It checks isShowing first, so a popup that is already
 * closed is left alone.
 */
package com.selnedor;

class HintDismissRunnable implements Runnable {
    final BitrateUpdateRunnable task;

    HintDismissRunnable(BitrateUpdateRunnable task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.task.listener.activity.notifyPopup.isShowing()) {
            this.task.listener.activity.notifyPopup.dismiss();
        }
    }
}
