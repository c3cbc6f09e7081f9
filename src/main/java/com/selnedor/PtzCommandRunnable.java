package com.selnedor;

import android.os.Message;

/**
 * Finds the record to switch to, off the UI thread. mode is the direction given to
 * selectNextVideo: 1 previous group (swipe down), 2 next group (swipe up), 3 next entry (auto
 * switch). expandFromTree picks the search that expands groups from the session tree; otherwise the
 * groups already in the play list are searched.
 */
class PtzCommandRunnable implements Runnable {
    final VideoPlayActivity activity;
    private final int mode;
    private final int position;

    PtzCommandRunnable(VideoPlayActivity activity, int mode, int position) {
        this.activity = activity;
        this.mode = mode;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public void run() {
        Message msg = new Message();
        msg.what = 1;
        if (this.mode == 1) {
            if (this.activity.expandFromTree) {
                msg.arg1 = this.activity.findPrevNode(this.position);
            } else {
                msg.arg1 = this.activity.findPrevGroupIndex(this.position);
            }
        } else if (this.mode == 2) {
            if (this.activity.expandFromTree) {
                msg.arg1 = this.activity.findNextNode(this.position);
            } else {
                msg.arg1 = this.activity.findNextGroupIndex(this.position);
            }
        } else if (this.mode == 3) {
            if (this.activity.expandFromTree) {
                msg.arg1 = this.activity.findNextPlayable(this.position);
            } else {
                msg.arg1 = this.activity.findNextEntryIndex(this.position);
            }
        } else {
            // -2 marks an unknown mode. Every result reaches the handler as what 1, with the value
            // in arg1.
            msg.arg1 = -2;
        }
        this.activity.handler.sendMessage(msg);
    }
}
