/*
 * Dismisses the alarm screen with no further action. It stops the ring, releases the wake lock,
 * marks the alarm handled so onStop posts no notification, and clears the alarm-active flag.
 */
package newv.szy.getui;

import android.view.View;

class RefuseClickListener implements View.OnClickListener {
	final PushActivity activity;

	RefuseClickListener(PushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.player.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			activity.wakeLock.release();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		activity.handled = true;
		activity.finish();
		activity.app.setAlarmActive(0);
	}
}
