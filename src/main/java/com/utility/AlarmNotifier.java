package com.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selnedor.NotificationSetting;
import com.selnedor.R;

import szy.model.LoginInfo;

/**
 * Posts the status-bar notification of an alarm push (notification id 0, cancelled by
 * MediaUtils.cancelNotification). The alarm reuses LoginInfo's fields: host = camera name,
 * port = message, token = alarm time. A tap opens NotificationSetting with the alarm as
 * "alarminfo". Without an alarm (PushActivity started without its extra) nothing is posted.
 */
public final class AlarmNotifier {
	private static final String CHANNEL_ID = "alarm";

	private AlarmNotifier() {
	}

	public static void show(LoginInfo alarm, Context context) {
		if (alarm == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name) + "报警通知";
		Intent intent = new Intent(context, NotificationSetting.class);
		intent.putExtra("alarminfo", alarm);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					title, NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(alarm.getHost() + " " + alarm.getPort() + " " + alarm.getToken())
				.setContentIntent(pending)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		manager.notify(0, builder.build());
	}
}
