/*
 * Timer fallback for a search. If the receiver has not reported yet, it gives the callback an
 * empty list. It then marks the search finished, stops the searcher and cancels the timer.
 */
package app.register;

import android.util.Log;

import com.utility.DeviceInfo2;

import java.util.LinkedList;
import java.util.TimerTask;

/**
 * 超时处理器
 */
class SearchTimeoutTask extends TimerTask {
	
	final DeviceSearcher searcher;

	SearchTimeoutTask(DeviceSearcher searcher) {
		super();
		this.searcher = searcher;
	}

	@Override
	public void run() {
		if(this.searcher.callback != null && !this.searcher.finished) {
			this.searcher.callback.onDevicesFound(new LinkedList<DeviceInfo2>());//超时仍未完成，回调空列表
		}
		this.searcher.finished = true;
		this.searcher.stop();
		if(this.searcher.timer != null) {
			this.searcher.timer.cancel();
			this.searcher.timer = null;
		}
		
		Log.d("1234", "定时器关闭");
	}

}
