/*
 * Stops the receive loop: it clears running, then polls stopped every 100 ms for at most ten
 * rounds (about 1 s). After that, even if the loop is still going, it drops the worker and the
 * client, setting the client's session flag to true first.
 */
package szy.device;

import android.util.Log;

class StopRecvThread extends Thread {
	private static final String TAG = "RecvData";

	final MediaController receiver;

	StopRecvThread(MediaController receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.running = false; //1,请求 关闭，
		int countWait = 0;

		while (!receiver.stopped) { //2,等待接收线程退出，最多约1秒。
			try {
				Thread.sleep(100);
				countWait++;
				if (countWait > 9) {
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "success stop recv.");
		receiver.worker = null;
		if (receiver.client != null) {
			receiver.client.setSessionFlag(true);
			receiver.client = null;
		}
		super.run();
	}
}
