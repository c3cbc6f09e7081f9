/*
 * Opens a date or time picker when one of the four alarm start or end fields is pressed. The
 * picker is seeded from the activity's stored start or end instant. It carries the pressed view's
 * id, so the shared dateListener knows which field to update. Each field logs its own analytics
 * event: 601 start date, 602 start time, 603 end date, 604 end time.
 */
package com.selnedor;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * Same picker flow as playback, for startMillis and endMillis. Pickers are shown through
 * dateTimePicker with dateListener.
 */
class AlarmDateTimeTouchListener implements OnTouchListener {
	final AlarmCaptureActivity activity;

	AlarmDateTimeTouchListener(AlarmCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the initial press opens a picker. Setting TYPE_NULL keeps the soft keyboard from
		// opening over it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			((EditText) v).setInputType(InputType.TYPE_NULL);
			Calendar calendar = Calendar.getInstance();

			switch (v.getId()) {
			case R.id.startTime:
			case R.id.endTime:
				calendar.setTimeInMillis(activity.startMillis);
				if (v.getId() == R.id.endTime) {
					calendar.setTimeInMillis(activity.endMillis);
					MobclickAgent
							.onEvent(activity,
									String.valueOf(604));
				} else {
					MobclickAgent
							.onEvent(activity,
									String.valueOf(602));
				}
				activity.dateTimePicker.showTimePicker(calendar, activity.dateListener,
						v.getId());
				break;
			case R.id.startDate:
			case R.id.endDate:
				calendar.setTimeInMillis(activity.startMillis);
				if (v.getId() == R.id.endDate) {
					calendar.setTimeInMillis(activity.endMillis);
					MobclickAgent
							.onEvent(activity,
									String.valueOf(603));
				} else {
					MobclickAgent
							.onEvent(activity,
									String.valueOf(601));
				}
				activity.dateTimePicker.showDatePicker(calendar, activity.dateListener,
						v.getId());
				break;
			}
		}
		// Returning true consumes every touch on these fields, so the EditText never handles taps
		// itself and the picker is the only way to change them.
		return true;
	}
}
