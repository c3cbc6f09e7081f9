package newv.szy.command;

/**
 * Receives the reply of one HTTP command: the command number, the result code
 * (10000 = success, -200 = send failure, -201 = timeout) and the reply map (or null).
 */
public interface ResponseListener {

	void onResponse(int command, int code, Object result);
}
