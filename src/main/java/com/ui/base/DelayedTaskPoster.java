/*
 * Wraps a runnable in message 1000 and sends it, delayed 16 ms, to one shared static TaskHandler.
 */
package com.ui.base;

import android.os.Handler;
import android.os.Message;

public class DelayedTaskPoster {

    public static void postTask(Runnable runnable) {
        Message message = new Message();
        message.what = 1000;
        message.obj = runnable;
        handler.sendMessageDelayed(message, 16);
    }

    private static final Handler handler = new TaskHandler();
}
