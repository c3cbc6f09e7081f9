/*
 * On a click, copies the positions of the hour, minute and second wheels into a new Calendar and
 * passes it, with the dialog and the request code, to onConfirm. Each wheel starts at 0, so its
 * item index is the value shown. The date fields stay at today's, taken from
 * Calendar.getInstance().
 */
package app.widget;

import android.app.Dialog;
import android.view.View;

import java.util.Calendar;

import newv.szy.widget.wheelview.WheelView;

class TimePickConfirmListener implements View.OnClickListener
{
	final DateTimePicker owner;
	private final WheelView hourWheel;
	private final WheelView minuteWheel;
	private final WheelView secondWheel;
	private final PickerCallback callback;
	private final Dialog dialog;
	private final int requestCode;
	
	TimePickConfirmListener(DateTimePicker owner, WheelView hourWheel, WheelView minuteWheel, WheelView secondWheel,  PickerCallback callback, Dialog dialog, int requestCode)
	{
		this.owner = owner;
		this.hourWheel = hourWheel;
		this.minuteWheel = minuteWheel;
		this.secondWheel = secondWheel;
		this.callback = callback;
		this.dialog = dialog;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onClick(View v)
	{
		Calendar calendar = Calendar.getInstance();
		// HOUR_OF_DAY takes 0-23, which matches the 24 items of the hour wheel.
		calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
		calendar.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
		// MILLISECOND is not set, so it keeps the value from the moment of the click.
		calendar.set(Calendar.SECOND, secondWheel.getCurrentItem());
		callback.onConfirm(dialog, requestCode, calendar);
	}
}
