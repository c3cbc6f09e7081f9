/*
 * Listens to the snapshot animation on NotificationSetting. When the animation ends, the snapshot
 * view is hidden and a message with the saved file path is shown.
 */
package com.selnedor;

import android.view.View;
import android.view.animation.Animation;

class SnapshotAnimationListener implements Animation.AnimationListener {
    final NotificationSetting setting;
    /**
     * The path is set in the constructor and is read only when the animation ends.
     */
    private final String savedPath;

    SnapshotAnimationListener(NotificationSetting setting, String savedPath) {
        this.setting = setting;
        this.savedPath = savedPath;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        this.setting.snapshotView.setVisibility(View.GONE);
        this.setting.showMessage("图片已经保存到" + this.savedPath);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
