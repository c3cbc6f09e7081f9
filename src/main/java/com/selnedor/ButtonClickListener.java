/*
 * Handles the play/stop and snapshot buttons of NotificationSetting. Each button appears twice,
 * with ids ending 1 and 2, and both copies share one branch. The play/stop branch chooses by
 * whether the player is playing, and it keeps both copies of the button showing the same icon and
 * label.
 */
package com.selnedor;

import android.graphics.drawable.Drawable;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final NotificationSetting setting;
    ButtonClickListener(NotificationSetting setting) { this.setting = setting; }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_play1:
            case R.id.alarm_play2:
                // Stopping hides the progress layout. Starting shows it and restarts the loading
                // count from 0 through message 77.
                if (this.setting.player.isPlaying()) {
                    this.setting.player.stopPlay(false);
                    this.setting.progressLayout.setVisibility(View.GONE);

                    Drawable playIcon = this.setting.getResources().getDrawable(R.drawable.alarm_play);
                    // setCompoundDrawables draws a drawable at its own bounds, so the bounds are
                    // set to the minimum size first or the icon would not be drawn.
                    playIcon.setBounds(0, 0, playIcon.getMinimumWidth(), playIcon.getMinimumHeight());
                    this.setting.playStopButton1.setCompoundDrawables(playIcon, null, null, null);
                    this.setting.playStopButton2.setCompoundDrawables(playIcon, null, null, null);
                    this.setting.playStopButton1.setText("播放");
                    this.setting.playStopButton2.setText("播放");
                } else {
                    this.setting.player.startPlayer();
                    this.setting.progressLayout.setVisibility(View.VISIBLE);

                    Drawable stopIcon = this.setting.getResources().getDrawable(R.drawable.alarm_stop);
                    stopIcon.setBounds(0, 0, stopIcon.getMinimumWidth(), stopIcon.getMinimumHeight());
                    this.setting.playStopButton1.setCompoundDrawables(stopIcon, null, null, null);
                    this.setting.playStopButton2.setCompoundDrawables(stopIcon, null, null, null);
                    this.setting.playStopButton1.setText("停止");
                    this.setting.playStopButton2.setText("停止");

                    this.setting.loadPercent = 0;
                    this.setting.messageHandler.sendEmptyMessage(77);
                }
                break;
            case R.id.alarm_cap1:
            case R.id.alarm_cap2:
                // Both capture buttons call saveSnapshot with the setting as context and the other
                // arguments fixed at false, null, null and 0.
                this.setting.player.saveSnapshot(this.setting, false, null, null, 0);
                break;
        }
    }
}
