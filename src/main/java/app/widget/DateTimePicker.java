/*
 * Builds and shows wheel dialogs for picking a date or a time of day, and reports the result
 * through a PickerCallback. showDatePicker centres a 21-year wheel on the given year, fills the
 * month and day wheels, and attaches a DayWheelListener, so turning the year or month calls
 * syncDayWheel to rebuild the day range. The Calendar passed in is shared with that listener, and
 * each sync changes it in place. showTimePicker fills hour, minute and second wheels. In both
 * dialogs the buttons get cancel and confirm listeners that carry the dialog to the callback.
 */
package app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.selnedor.R;

import java.util.Calendar;

import newv.szy.widget.wheelview.WheelView;
import newv.szy.widget.wheelview.adapter.FormatNumericWheelAdapter;
import newv.szy.widget.wheelview.adapter.NumericWheelAdapter;

public class DateTimePicker
{
	/**
	 * Used to create the dialogs, to inflate their layouts and to build the wheel adapters.
	 */
	private Activity activity;
	
	public DateTimePicker(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Rebuilds the day wheel for the year and month now shown and keeps the day within the new
	 * month. For example, day 31 with the month wheel moved to item 1 (February) in 2023 gives
	 * maxDay 28, so the day becomes 28 and the wheel sits on item 27.
	 */
	final void syncDayWheel(Calendar calendar, WheelView wvYear, WheelView wvMon, WheelView wvDay)
	{
		// The day is set aside while the month changes, so the 31st does not roll into the next month.
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The year wheel lists the years themselves, so its current item is the year.
		calendar.set(Calendar.YEAR, Integer.parseInt(wvYear.getViewAdapter().getItemText(wvYear.getCurrentItem()).toString()));
		calendar.set(Calendar.MONTH, wvMon.getCurrentItem());

		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		wvDay.setViewAdapter(new NumericWheelAdapter(activity, 1, maxDay, 0));
		// Writes the clamped day back into the shared calendar, so the next sync starts from it:
		// Jan 31, then February, then March leaves the 28th.
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(maxDay, day));
		// Wheel items are zero-based while days start at 1, hence the -1.
		wvDay.setCurrentItem(Math.min(maxDay, calendar.get(Calendar.DAY_OF_MONTH)) - 1);
	}

	/**
	 * Opens a dialog with an hour wheel (0-23) and minute and second wheels (0-59), preset from
	 * date. Each wheel starts at 0, so an item index equals its value, and TimePickConfirmListener
	 * reads the indices back directly.
	 */
	public void showTimePicker(Calendar date, PickerCallback callback, int requestCode)
	{
		int hour = date.get(Calendar.HOUR_OF_DAY);
		int minute = date.get(Calendar.MINUTE);
		int second = date.get(Calendar.SECOND);
		Dialog dlg = new Dialog(activity, R.style.Theme_dialog);

		LayoutInflater inflater = activity.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.dialog_timepick, null);
		FormatNumericWheelAdapter tvAdapter;
		WheelView wvHour, wvMinute, wvSecond;

		// %02d pads single digits, so 7 shows as 07.
		tvAdapter = new FormatNumericWheelAdapter(activity, 0, 23, "%02d");
		wvHour = (WheelView)contentView.findViewById(R.id.timepick_wheelview_hour);
		wvHour.setViewAdapter(tvAdapter);
		wvHour.setCurrentItem(hour);

		tvAdapter = new FormatNumericWheelAdapter(activity, 0, 59, "%02d");
		wvMinute = (WheelView)contentView.findViewById(R.id.timepick_wheelview_minute);
		wvMinute.setViewAdapter(tvAdapter);
		wvMinute.setCurrentItem(minute);

		tvAdapter = new FormatNumericWheelAdapter(activity, 0, 59, "%02d");
		wvSecond = (WheelView)contentView.findViewById(R.id.timepick_wheelview_second);
		wvSecond.setViewAdapter(tvAdapter);
		wvSecond.setCurrentItem(second);

		((Button)contentView.findViewById(R.id.timepick_button_negative)).setOnClickListener(
			new TimePickCancelListener(this, callback, dlg));
		
		((Button)contentView.findViewById(R.id.timepick_button_positive)).setOnClickListener(
			new TimePickConfirmListener(this, wvHour, wvMinute, wvSecond, callback, dlg, requestCode));

		dlg.setContentView(contentView);
        dlg.getWindow().setWindowAnimations(R.style.anim_dialog);
		dlg.show();
	}

	/**
	 * Opens a date dialog preset to the year and month of date; the day of date is applied through
	 * syncDayWheel. The date object is kept by the wheel listener and is changed as the wheels
	 * turn.
	 */
	public void showDatePicker(Calendar date, PickerCallback callback, int requestCode)
	{
		int year = date.get(Calendar.YEAR) ;
		int month = date.get(Calendar.MONTH);
		Dialog dlg = new Dialog(activity, R.style.Theme_dialog);

		LayoutInflater inflater = activity.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.dialog_datepick, null);

		WheelView wvYear, wvMonth, wvDay;
		FormatNumericWheelAdapter tvAdapter;
		wvYear = (WheelView)contentView.findViewById(R.id.datepick_wheelview_year);

		// ten years either side of the given year, centred on it
		NumericWheelAdapter tvani = new NumericWheelAdapter(activity, year - 10, year + 10, 0);
		wvYear.setViewAdapter(tvani);
		// Index 10 of the 21 items is the given year itself; DatePickConfirmListener relies on
		// this centring when it maps the wheel back to a year.
		wvYear.setCurrentItem(10);

		// Months show as 01-12 while the items run 0-11, which matches Calendar.MONTH, so month
		// serves as the index directly.
		tvAdapter = new FormatNumericWheelAdapter(activity, 1, 12, "%02d");
		wvMonth = (WheelView)contentView.findViewById(R.id.datepick_wheelview_month);
		wvMonth.setViewAdapter(tvAdapter);
		wvMonth.setCurrentItem(month);

		wvDay = (WheelView)contentView.findViewById(R.id.datepick_wheelview_day);
		// Must come after the year and month wheels are set, because it reads their current items
		// to size the day wheel.
		syncDayWheel(date, wvYear, wvMonth, wvDay);

		// One listener serves both wheels, so a change to either one rebuilds the day list.
		DayWheelListener listener = new DayWheelListener(this, date, wvYear, wvMonth, wvDay);
		wvYear.addChangingListener(listener);
		wvMonth.addChangingListener(listener);

		Button btnCancel = (Button)contentView.findViewById(R.id.datepick_button_negative);
		btnCancel.setOnClickListener(new DatePickCancelListener(this, callback, dlg));

		Button btnOk = (Button)contentView.findViewById(R.id.datepick_button_positive);
		// The original year is passed as the base so the confirm step can undo the centring of the
		// year wheel.
		btnOk.setOnClickListener(new DatePickConfirmListener(this, year, wvYear, wvMonth, wvDay, callback, dlg, requestCode));

		dlg.setContentView(contentView);
        dlg.getWindow().setWindowAnimations(R.style.anim_dialog);
		dlg.show();
	}
}
