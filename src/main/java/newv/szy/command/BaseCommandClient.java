package newv.szy.command;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * Base of the command clients: a reply releases the semaphore registered under its command
 * number and is handed to the screen's ResponseListener on the UI thread.
 */
public abstract class BaseCommandClient implements ResponseListener {

	Context context;

	private Activity activity;

	private ResponseListener listener;

	// Filled on the UI thread, read by the command and HTTP threads.
	final Map<Integer, Semaphore> semaphores = new ConcurrentHashMap<Integer, Semaphore>();

	public BaseCommandClient(Activity activity) {
		this.activity = activity;
		this.context = activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		this.context = activity;
	}

	public void setResponseListener(ResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(int command, int code, Object result) {
		Semaphore semaphore = semaphores.get(command);
		if (semaphore != null) {
			semaphore.release();
		}
		dispatchResult(command, code, result);
	}

	void dispatchResult(final int command, final int code, final Object result) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onResponse(command, code, result);
			}
		});
	}
}
