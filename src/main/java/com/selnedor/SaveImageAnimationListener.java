/*
 * Waits for the snapshot animation to end, then hides the snapshot image and shows a message
 * ending in the saved file's path. Start and repeat events do nothing.
 */
package com.selnedor;

import android.view.View;
import android.view.animation.Animation;

class SaveImageAnimationListener implements Animation.AnimationListener {
    final VideoPlayActivity activity;
    private final String path;

    SaveImageAnimationListener(VideoPlayActivity activity, String path) {
        this.activity = activity;
        // The path is kept only to build the message shown at the end.
        this.path = path;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation arg0) {
        // The tip hides only after the animation ends.
        this.activity.snapshotImage.setVisibility(View.GONE);
        this.activity.showMessage("图片已经保存到" + this.path);
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation arg0) {
    }
}
