/*
 * On call(), runs a VideoPlayStopRunnable on the player activity's UI thread, which stops playback
 * and shows the logoff dialog.
 */
package com.selnedor;

class VideoPlayListener implements Callback {
    final VideoPlayActivity activity;

    VideoPlayListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override // com.selnedor.Callback
    public void call() {
        this.activity.runOnUiThread(new VideoPlayStopRunnable(this));
    }
}
