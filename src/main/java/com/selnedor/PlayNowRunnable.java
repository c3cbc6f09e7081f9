/*
 * Calls the tab activity's playNow with argument 0, when PlayNowReceiver runs it on the UI thread.
 */
package com.selnedor;

class PlayNowRunnable implements Runnable {
    final PlayNowReceiver receiver;

    PlayNowRunnable(PlayNowReceiver receiver) {
        this.receiver = receiver;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.receiver.activity.playNow(0);
    }
}
