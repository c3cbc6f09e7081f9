/*
 * Runnable that calls performClick on its SwitchButton, so a tap's click can be posted to the
 * view's queue.
 */
package com.ui.base;

final class PerformClickTask implements Runnable {

    final SwitchButton switchButton;

    PerformClickTask(SwitchButton switchButton1) {
        switchButton = switchButton1;
    }

    @Override
    public void run() {
        switchButton.performClick();
    }
}
