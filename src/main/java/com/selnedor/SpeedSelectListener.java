/*
 * Maps a choice from the speed picker to a playback rate on PlaybackActivity, and updates the
 * label on both the portrait and landscape speed buttons.
 */
package com.selnedor;

import app.widget.SpeedListener;

import com.umeng.analytics.MobclickAgent;

class SpeedSelectListener implements SpeedListener {
    final PlaybackActivity activity;
    SpeedSelectListener(PlaybackActivity activity) { this.activity = activity; }

    @Override
    public void onSpeedSelected(int which) {
        // Choices 1 to 5 give 4, 2, 1, 0.5 and 0.25 times speed; any other value changes nothing.
        switch (which) {
            case 1:
                this.activity.speedButton.setText("4倍");
                this.activity.landscapeSpeedButton.setText("4倍");
                this.activity.sendPlaySpeed(4.0d);
                break;
            case 2:
                this.activity.speedButton.setText("2倍");
                this.activity.landscapeSpeedButton.setText("2倍");
                this.activity.sendPlaySpeed(2.0d);
                break;
            case 3:
                this.activity.speedButton.setText("常速");
                this.activity.landscapeSpeedButton.setText("常速");
                this.activity.sendPlaySpeed(1.0d);
                break;
            case 4:
                this.activity.speedButton.setText("0.5倍");
                this.activity.landscapeSpeedButton.setText("0.5倍");
                this.activity.sendPlaySpeed(0.5d);
                break;
            case 5:
                this.activity.speedButton.setText("0.25倍");
                this.activity.landscapeSpeedButton.setText("0.25倍");
                this.activity.sendPlaySpeed(0.25d);
                break;
        }
        // Analytics event 508 is logged for every selection, including values outside 1 to 5.
        MobclickAgent.onEvent(this.activity, String.valueOf(508));
    }
}
