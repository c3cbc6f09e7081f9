package com.ui.base;

import android.os.Handler;
import android.os.Message;

public class DelayedTaskPoster {

    public static void postTask(Runnable runnable) {
        Message obj = new Message();
        obj.what = 1000;
        obj.obj = runnable;
        handler.sendMessageDelayed(obj, 16);
    }

    private static final Handler handler = new TaskHandler();
}
