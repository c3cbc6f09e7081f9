/*
 * Finishes the wrapped activity when a dialog button is clicked, when a dialog is cancelled, or
 * when it is run as a Runnable. Both dialog callbacks simply delegate to run().
 */
package app.register;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Listener that finishes the given activity.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

	private final Activity activity;

	public FinishListener(Activity activityToFinish) {
		activity = activityToFinish;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		run();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		run();
	}

	@Override
	public void run() {
		activity.finish();
	}

}
