package com.selnedor;

class VideoPlayStopRunnable implements Runnable {
    final VideoPlayListener listener;

    VideoPlayStopRunnable(VideoPlayListener listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // The player is marked playing before restartPlayback. A null player throws here, is
            // caught, and the restart is skipped.
            this.listener.activity.player.setPlaying(true);
            this.listener.activity.restartPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
