package com.selnedor;

import android.view.View;

class VideoPlayCloseListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    VideoPlayCloseListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // exitDialog is dismissed and cleared before the activity finishes.
        this.activity.exitDialog.dismiss();
        this.activity.exitDialog = null;
        this.activity.finish();
    }
}
