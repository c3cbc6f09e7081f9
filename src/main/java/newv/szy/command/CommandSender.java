package newv.szy.command;

import android.content.Context;

import java.util.Map;

/**
 * Posts one command to the HTTP command server on its own thread; the reply goes to the listener.
 */
final class CommandSender {

	private CommandSender() {
	}

	static void send(Map params, ResponseListener listener, Context context) {
		new Thread(new HttpCommandTask(context, params, listener)).start();
	}
}
