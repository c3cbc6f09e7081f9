package com.selnedor;

import app.widget.ActionCallback;

/**
 * All five actions send command 7 with a different sub-code. onSecond sends channel 0 instead of
 * channelId.
 */
class PtzControlListener implements ActionCallback {
    final VideoPlayActivity activity;

    PtzControlListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override // app.widget.ActionCallback
    public void onFirst() {
        this.activity.player.sendCommand(7, 1, this.activity.channelId);
    }

    @Override // app.widget.ActionCallback
    public void onSecond() {
        this.activity.player.sendCommand(7, 0, 0);
    }

    @Override // app.widget.ActionCallback
    public void onThird() {
        this.activity.player.sendCommand(7, 4, this.activity.channelId);
    }

    @Override // app.widget.ActionCallback
    public void onFourth() {
        this.activity.player.sendCommand(7, 3, this.activity.channelId);
    }

    @Override // app.widget.ActionCallback
    public void onFifth() {
        this.activity.player.sendCommand(7, 2, this.activity.channelId);
    }
}
