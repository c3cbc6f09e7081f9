/*
 * Callback that receives a single boolean when a state changes.
 */
package com.ui.base;

public interface OnStateChangeListener {

    abstract void onStateChanged(boolean flag);
}
