package com.selnedor;

import app.widget.ActionCallback;

/**
 * All five actions send command 7 with a different sub-code and the step distance chosen in the
 * step popup. onSecond (stop) sends 0 instead of stepDisValue.
 */
class PtzControlListener implements ActionCallback {
    final VideoPlayActivity activity;

    PtzControlListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override // app.widget.ActionCallback
    public void onFirst() {
        this.activity.realPlay.sendCommand(7, 1, this.activity.stepDisValue);
    }

    @Override // app.widget.ActionCallback
    public void onSecond() {
        this.activity.realPlay.sendCommand(7, 0, 0);
    }

    @Override // app.widget.ActionCallback
    public void onThird() {
        this.activity.realPlay.sendCommand(7, 4, this.activity.stepDisValue);
    }

    @Override // app.widget.ActionCallback
    public void onFourth() {
        this.activity.realPlay.sendCommand(7, 3, this.activity.stepDisValue);
    }

    @Override // app.widget.ActionCallback
    public void onFifth() {
        this.activity.realPlay.sendCommand(7, 2, this.activity.stepDisValue);
    }
}
