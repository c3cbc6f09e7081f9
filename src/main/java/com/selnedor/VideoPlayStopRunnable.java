package com.selnedor;

class VideoPlayStopRunnable implements Runnable {
    final VideoPlayListener listener;

    VideoPlayStopRunnable(VideoPlayListener listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // The subscription has ended: playback stops before the notice dialog. A null player
            // throws here, is caught, and the dialog is skipped.
            this.listener.activity.realPlay.stopPlay(true);
            this.listener.activity.showLogoffDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
