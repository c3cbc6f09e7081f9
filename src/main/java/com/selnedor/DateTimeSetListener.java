/*
 * Merges a picker result into the stored playback start or stop instant. A time choice replaces
 * hour and minute on the existing date, and a date choice replaces year, month and day on the
 * existing time of day. The listener then writes a zero-padded label to the matching EditText and
 * stores the merged millis back in startTime or stopTime. The touch listener uses those values to
 * seed the next picker.
 */
package com.selnedor;

import android.app.Dialog;

import app.widget.PickerCallback;

import java.util.Calendar;

class DateTimeSetListener implements PickerCallback {
	final PlaybackActivity activity;
	
	DateTimeSetListener(PlaybackActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onCancel(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onConfirm(Dialog dialog, int id, Calendar calendar) {
		dialog.dismiss();
		Calendar other = Calendar.getInstance();
		switch (id) {
		case R.id.startTime:
		case R.id.stopTime:
			int hour=calendar.get(Calendar.HOUR_OF_DAY);
			int minute=calendar.get(Calendar.MINUTE);
			if(id==R.id.stopTime){
				other.setTimeInMillis(activity.stopTime);
			}
			else{
				other.setTimeInMillis(activity.startTime);
			}
			// Calendar.set with five fields leaves the stored seconds and milliseconds untouched.
			// The padding below turns hour 9 and minute 5 into 09:05.
			other.set(other.get(Calendar.YEAR), other.get(Calendar.MONTH),
					other.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE));

			String shour=String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
			String sminute=String.valueOf(calendar.get(Calendar.MINUTE));
			if(hour<10){
				shour="0"+shour;
			}
			if(minute<10){
				sminute="0"+sminute;
			}
			if (id == R.id.stopTime) {
				activity.stopTimeEdit.setText(shour+":"+sminute);
				activity.stopTime = other.getTimeInMillis();
			} else {
				activity.startTimeEdit.setText(shour+":"+sminute);
				activity.startTime = other.getTimeInMillis();
			}
			break;
		case R.id.startDate:
		case R.id.stopDate:
			if (id == R.id.stopDate) {
				other.setTimeInMillis(activity.stopTime);
			} else {
				other.setTimeInMillis(activity.startTime);
			}
			other.set(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
			String year = String.valueOf(calendar.get(Calendar.YEAR));
			// Calendar.MONTH is zero-based, so 1 is added: month index 2 with day 7 prints as 03
			// and 07.
			String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
			String day = String.valueOf(calendar.get(Calendar.DATE));
			if (calendar.get(Calendar.MONTH) + 1 < 10)
				month = "0" + month;
			if (calendar.get(Calendar.DATE) < 10)
				day = "0" + day;
			if (id == R.id.stopDate) {
				
				activity.stopDateEdit.setText(year + "-" + month + "-"
						+ day);
				activity.stopTime = other.getTimeInMillis();
			} else {
				
				activity.startDateEdit.setText(year + "-" + month + "-"
						+ day);
				activity.startTime = other.getTimeInMillis();
			}
			break;
		}
	}
}
