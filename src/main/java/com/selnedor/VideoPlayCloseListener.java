package com.selnedor;

import android.view.View;

class VideoPlayCloseListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    VideoPlayCloseListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // logoffDialog is dismissed and cleared before the activity finishes.
        this.activity.logoffDialog.dismiss();
        this.activity.logoffDialog = null;
        this.activity.finish();
    }
}
