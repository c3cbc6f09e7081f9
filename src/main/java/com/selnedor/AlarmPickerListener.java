/*
 * Applies the results of a picker dialog to an AlarmCaptureActivity. Each confirm dismisses the
 * dialog, merges the picked time or date into the activity's stored start or end millisecond
 * value, and writes a zero-padded label into the matching edit field. Cancel only dismisses the
 * dialog.
 */
package com.selnedor;

import android.app.Dialog;

import java.util.Calendar;

import app.widget.PickerCallback;

class AlarmPickerListener implements PickerCallback {

	final AlarmCaptureActivity activity;

	AlarmPickerListener(AlarmCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(Dialog d) {
		d.dismiss();
	}

	@Override
	public void onConfirm(Dialog d, int id, Calendar c) {
		d.dismiss();
		// temp starts at the current time but is overwritten with the stored start or end value
		// below, so only the picked fields change.
		Calendar temp = Calendar.getInstance();
		switch (id) {
		case R.id.startTime:
		case R.id.endTime:
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			if (id == R.id.endTime) {
				temp.setTimeInMillis(activity.endMillis);
			} else {
				temp.setTimeInMillis(activity.startMillis);
			}
			// Keeps year, month and day, plus the seconds and milliseconds already in temp, and
			// replaces hour and minute. For example, a stored 08:30 with 14:05 picked gives 14:05
			// on the same day.
			temp.set(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH),
					temp.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
					c.get(Calendar.MINUTE));
			String h = String.valueOf(hour), m = String.valueOf(minute);
			// Pads single digits, so 9 hours and 5 minutes are shown as "09:05".
			if (hour < 10) {
				h = "0" + h;
			}
			if (minute < 10) {
				m = "0" + m;
			}
			if (id == R.id.endTime) {
				activity.endTimeEdit.setText(h + ":" + m);
				activity.endMillis = temp.getTimeInMillis();
			} else {
				activity.startTimeEdit.setText(h + ":" + m);
				activity.startMillis = temp.getTimeInMillis();
			}
			break;
		case R.id.startDate:
		case R.id.endDate:
			if (id == R.id.endDate) {
				temp.setTimeInMillis(activity.endMillis);
			} else {
				temp.setTimeInMillis(activity.startMillis);
			}
			// Replaces only year, month and day, so the stored time of day stays.
			temp.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is zero-based, so March (2) is shown as "03".
			String monthText = String.valueOf(month + 1);
			String dayText = String.valueOf(day);
			if (month + 1 < 10) {
				monthText = "0" + monthText;
			}
			if (day < 10) {
				dayText = "0" + dayText;
			}
			if (id == R.id.endDate) {
				activity.endDateEdit
						.setText(year + "-" + monthText + "-" + dayText);
				activity.endMillis = temp.getTimeInMillis();
			} else {
				activity.startDateEdit.setText(year
						+ "-" + monthText + "-" + dayText);
				activity.startMillis = temp.getTimeInMillis();
			}
			break;
		// Any other id leaves the dialog dismissed and changes nothing else.
		default:
			break;
		}
	}
}
