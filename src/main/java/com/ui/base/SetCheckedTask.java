/*
 * Runnable that applies a stored checked state to a SwitchButton, letting the button commit the
 * end of its animation 10 ms later.
 */
package com.ui.base;

class SetCheckedTask implements Runnable {

    private final boolean checked;
    final SwitchButton switchButton;

    SetCheckedTask(SwitchButton switchButton1, boolean flag) {
        switchButton = switchButton1;
        checked = flag;
    }

    @Override
    public void run() {
        switchButton.setChecked(checked);
    }
}
