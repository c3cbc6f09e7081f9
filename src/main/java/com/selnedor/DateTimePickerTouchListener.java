/*
 * Opens a date or time picker when a playback start or stop field is pressed, seeding it from the
 * activity's startTime or stopTime. The view id travels with the picker, so pickerListener can
 * write the chosen value back to the matching field. Each field logs a distinct analytics event
 * from 501 to 504.
 */
package com.selnedor;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

class DateTimePickerTouchListener implements OnTouchListener {
	final PlaybackActivity activity;
	
	DateTimePickerTouchListener(PlaybackActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN opens a picker, and TYPE_NULL stops the soft keyboard from appearing on
		// the field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			((EditText) v).setInputType(InputType.TYPE_NULL);
			Calendar calendar = Calendar.getInstance();
			switch (v.getId()) {
			case R.id.startTime:
			case R.id.stopTime:
				calendar.setTimeInMillis(activity.startTime);
				if (v.getId() == R.id.stopTime) {
					calendar.setTimeInMillis(activity.stopTime);
					MobclickAgent.onEvent(activity, String.valueOf(504));
				} else {
					MobclickAgent.onEvent(activity, String.valueOf(502));
				}
				activity.dateTimePicker
						.showTimePicker(calendar, activity.pickerListener, v.getId());
				break;
			case R.id.startDate:
			case R.id.stopDate:
				calendar.setTimeInMillis(activity.startTime);
				if (v.getId() == R.id.stopDate) {
					calendar.setTimeInMillis(activity.stopTime);
					MobclickAgent.onEvent(activity, String.valueOf(503));
				} else {
					MobclickAgent.onEvent(activity, String.valueOf(501));
				}
				activity.dateTimePicker
						.showDatePicker(calendar, activity.pickerListener, v.getId());
				break;
			}
		}
		// Every touch is consumed, so the fields never take text input from taps.
		return true;
	}
}
