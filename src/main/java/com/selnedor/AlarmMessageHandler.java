/*
 * Runs the NotificationSetting playback screen from messages, with one branch per what value, each
 * reading and writing the setting's fields. Message 10 lays out the controls and starts the player
 * once its view has a height, then starts message 77. Message 77 reposts itself every 25 ms to
 * raise loadPercent up to a ceiling that depends on state. Message 155 sets state 3, which ends
 * that loop, and message 29 reports a snapshot result.
 */
package com.selnedor;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class AlarmMessageHandler extends Handler {
    final NotificationSetting setting;
    AlarmMessageHandler(NotificationSetting setting) { this.setting = setting; }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10) {
            // A height of 0 means the player is not laid out yet. Nothing happens and refreshTimer
            // keeps running, so a later message 10 can try again.
            if (this.setting.player.getHeight() > 0) {
                this.setting.refreshTimer.cancel();

                if (this.setting.isLandscape()) {
                    this.setting.alarmInfoLayout.setVisibility(View.GONE);
                    this.setting.controlLayout1.setVisibility(View.VISIBLE);
                    this.setting.controlLayout2.setVisibility(View.GONE);
                } else {
                    this.setting.alarmInfoLayout.setVisibility(View.VISIBLE);
                    this.setting.controlLayout1.setVisibility(View.INVISIBLE);
                    this.setting.controlLayout2.setVisibility(View.VISIBLE);
                }

                Rect insets = new Rect();
                this.setting.getWindow().getDecorView().getWindowVisibleDisplayFrame(insets);
                this.setting.landscapeOffset = insets.top;
                Log.d("1234", "mIntHeader=" + this.setting.landscapeOffset);

                // The current size is saved as the portrait size and passed to setViewSize before
                // setup and start.
                this.setting.portraitWidth = this.setting.player.getWidth();
                this.setting.portraitHeight = this.setting.player.getHeight();
                this.setting.player.setViewSize(
                    this.setting.player.getWidth(), this.setting.player.getHeight(),
                    this.setting.player.getWidth(), this.setting.player.getHeight());
                this.setting.player.setup(this.setting, this.setting.playerCallback);
                this.setting.player.startPlayer();
                // Rotation is allowed only after the player is sized.
                this.setting.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                this.setting.loadPercent = 0;
                this.setting.messageHandler.sendEmptyMessage(77);
            }
        } else if (155 == msg.what) {
            // On its next pass the 77 branch sees state 3, hides the progress and error layouts,
            // shows the player and stops reposting.
            this.setting.state = 3;
        } else if (29 == msg.what) {
            // An arg1 of 1 means the snapshot was saved and its path is under filepath in the data
            // bundle; any other value shows the failure text.
            if (msg.arg1 == 1) {
                Bundle data = msg.getData();
                this.setting.showSnapshot(data.getString("filepath"));
            } else {
                this.setting.showMessage(R.string.play_jietu_failed);
            }
        } else if (77 == msg.what) {
            // Advances the loading percentage every 25 ms until the video is shown
            if (this.setting.state == 3) {
                this.setting.progressLayout.setVisibility(View.GONE);
                this.setting.errorLayout.setVisibility(View.GONE);
                if (this.setting.player != null) {
                    this.setting.player.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.setting.state == 2) {
                    // State 2 first lifts the value to at least 60. It then adds 1 while the value
                    // is below a cap of 90 to 99 that is drawn anew on each tick. From 60 it
                    // reaches 90 in 30 ticks, about 750 ms, then creeps toward 99 and never passes
                    // it.
                    this.setting.loadPercent = this.setting.loadPercent < 60 ? 60 : this.setting.loadPercent;
                    this.setting.loadPercent = this.setting.loadPercent < (int) (Math.random() * 10.0d) % 10 + 90
                        ? this.setting.loadPercent + 1 : this.setting.loadPercent;
                } else if (this.setting.state == 1) {
                    // State 1 floors at 30 and stops at 60, because the +1 applies only at 59 or
                    // below.
                    this.setting.loadPercent = this.setting.loadPercent < 30 ? 30 : this.setting.loadPercent;
                    this.setting.loadPercent = this.setting.loadPercent <= 59
                        ? this.setting.loadPercent + 1 : this.setting.loadPercent;
                } else if (this.setting.state == 0) {
                    // State 0 counts up to 30 and state 4 counts up to 50. Any other state keeps
                    // the value but still reposts.
                    this.setting.loadPercent = this.setting.loadPercent <= 29
                        ? this.setting.loadPercent + 1 : this.setting.loadPercent;
                } else if (this.setting.state == 4) {
                    this.setting.loadPercent = this.setting.loadPercent <= 49
                        ? this.setting.loadPercent + 1 : this.setting.loadPercent;
                }

                this.setting.progressRateText.setText(String.valueOf(this.setting.loadPercent));
                this.setting.messageHandler.sendEmptyMessageDelayed(77, 25L);
            }
        }
    }
}
