/*
 * Callback interface: onStatus takes an id, and onError takes an error code, an id and the last
 * command result.
 */
package szy.device;

import com.utility.CommandResult;

public interface StatusListener {
	void onStatus(int id);

	void onError(int error, int id, CommandResult lastResult);
}
