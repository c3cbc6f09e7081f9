/*
 * Waits one second in the background, cancels the activity's progress dialog if it is still
 * showing, then posts a DismissRunnable to the activity's handler so that showDeviceInfo runs on
 * that handler's thread.
 */
package app.register;

import android.os.AsyncTask;

/**
 * 延时关闭进度框后显示设备信息
 */
class DismissDialogTask extends AsyncTask<Void, Void, Void> {
	
	final SzyBarcodeInputActivity activity;

	DismissDialogTask(SzyBarcodeInputActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Thread.sleep(1000l);
			if(this.activity.progressDialog.isShowing()) {
				this.activity.progressDialog.cancel();
			}
			this.activity.handler.post(new DismissRunnable(this));
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

}
