/*
 * Handles the accept button on the alarm screen. It silences the ring, releases the wake lock and
 * opens NotificationSetting with the received alarm, then closes the screen.
 */
package newv.szy.getui;

import android.content.Intent;
import android.view.View;

import com.selnedor.NotificationSetting;

class AcceptClickListener implements View.OnClickListener {
	final PushActivity activity;

	AcceptClickListener(PushActivity activity) {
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
		try {
			activity.app.setPlayState(0);

			Intent intent = new Intent(activity, NotificationSetting.class);
			intent.putExtra("alarminfo", activity.alarm);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Setting handled before finish stops onStop from posting a notification for an alarm the
		// user already answered.
		activity.handled = true;
		activity.finish();
		activity.app.setAlarmActive(0);
	}
}
