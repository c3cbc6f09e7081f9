/*
 * Turns each bitrate update into a BitrateUpdateRunnable posted to the activity's handler, so the
 * display change runs on that handler's thread.
 */
package com.selnedor;

class BitrateListener implements UpdateListener {
    final VideoPlayActivity activity;

    BitrateListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override // com.selnedor.UpdateListener
    public void onUpdate(double bitrate, int level) {
        this.activity.handler.post(new BitrateUpdateRunnable(this, bitrate, level));
    }
}
