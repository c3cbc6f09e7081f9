package com.selnedor;

import android.os.Message;

/**
 * mode selects the operation: 1 resize, 2 step distance, 3 preset. useNewPtz selects the V2 or
 * legacy call.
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
            if (this.activity.useNewPtz) {
                msg.arg1 = this.activity.resizeV2(this.position);
            } else {
                msg.arg1 = this.activity.resizeLegacy(this.position);
            }
        } else if (this.mode == 2) {
            if (this.activity.useNewPtz) {
                msg.arg1 = this.activity.stepDistanceV2(this.position);
            } else {
                msg.arg1 = this.activity.stepDistanceLegacy(this.position);
            }
        } else if (this.mode == 3) {
            if (this.activity.useNewPtz) {
                msg.arg1 = this.activity.presetV2(this.position);
            } else {
                msg.arg1 = this.activity.presetLegacy(this.position);
            }
        } else {
            // -2 marks an unknown mode. Every result reaches the handler as what 1, with the value
            // in arg1.
            msg.arg1 = -2;
        }
        this.activity.handler.sendMessage(msg);
    }
}
