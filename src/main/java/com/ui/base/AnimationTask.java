/*
 * Runs one animation frame of a SwitchButton and reposts itself through DelayedTaskPoster until
 * the button's mAnimating flag turns false.
 */
package com.ui.base;

final class AnimationTask implements Runnable {
    AnimationTask(SwitchButton switchButton1) {
        switchButton = switchButton1;
    }

    @Override
    public void run() {
        if (switchButton.mAnimating) {
            switchButton.stepAnimation();
            DelayedTaskPoster.postTask(this);
        }
    }

    final SwitchButton switchButton;
}
