/*
 * Calls showDeviceInfo on the activity of the task that posted it.
 */
package app.register;

class DismissRunnable implements Runnable {

	final DismissDialogTask task;
	
	DismissRunnable(DismissDialogTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.activity.showDeviceInfo();
	}

}
