package com.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 主线程 Handler：what 为 1000 的消息执行 msg.obj 里的 Runnable（DelayedTaskPoster 投递）。 */
class TaskHandler extends Handler {
	TaskHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000) {
			((Runnable) msg.obj).run();
		}
	}
}
