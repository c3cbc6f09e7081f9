/*
 * Turns a finished seek-bar drag in PlaybackActivity into a seek control command, then syncs both
 * the portrait and landscape bars to fileProgress.
 */
package com.selnedor;

import android.widget.SeekBar;

import com.umeng.analytics.MobclickAgent;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PlaybackActivity activity;
    SeekBarListener(PlaybackActivity activity) { this.activity = activity; }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // seeking stays true for the length of the drag and is cleared when tracking stops.
        this.activity.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.activity.playbackTask != null) {
            // playbackType 0 sends the bar value unchanged with the camera, socket and process
            // ids, and only when playback info exists. Other types send only a changed value,
            // offset by startTime in whole seconds: progress 30 with startTime 5000 sends 35, and
            // seekPending is set.
            if (this.activity.playbackType == 0) {
                if (this.activity.playbackTask.getPlaybackInfo() != null) {
                    this.activity.playbackTask.sendControl(
                        this.activity.cameraId,
                        this.activity.playbackTask.getPlaybackInfo().getSockIdNum(),
                        this.activity.playbackTask.getPlaybackInfo().getProcessId(),
                        "4",
                        String.valueOf(seekBar.getProgress()));
                    this.activity.fileProgress = seekBar.getProgress();
                }
            } else if (this.activity.fileProgress != seekBar.getProgress()) {
                this.activity.playbackTask.sendControl(
                    "", "", "", "4",
                    String.valueOf(seekBar.getProgress() + (this.activity.startTime / 1000)));
                this.activity.seekPending = true;
                this.activity.fileProgress = seekBar.getProgress();
            }
        } else {
            // With no playback task, the dragged bar snaps back to the last fileProgress.
            seekBar.setProgress(this.activity.fileProgress);
        }

        this.activity.seeking = false;
        // Both bars are set to fileProgress, so a drag that sent nothing is undone on screen.
        this.activity.fileSeekBar.setProgress(this.activity.fileProgress);
        this.activity.landscapeFileSeekBar.setProgress(this.activity.fileProgress);
        MobclickAgent.onEvent(this.activity, String.valueOf(507));
    }
}
