/*
 * On a click, turns the positions of the year, month and day wheels into a Calendar and passes it,
 * with the dialog and the request code, to the callback's onConfirm. The wheels are read when the
 * click happens, not when the listener is built, so the result is whatever the user last scrolled
 * to.
 */
package app.widget;

import android.app.Dialog;
import android.view.View;

import java.util.Calendar;

import newv.szy.widget.wheelview.WheelView;

/**
 * confirm callback for DatePicker
 */
class DatePickConfirmListener 
	implements View.OnClickListener
{
	final DateTimePicker owner;
	private final int baseYear;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private final PickerCallback callback; 
	private final Dialog dialog;
	private final int requestCode;
	
	DatePickConfirmListener(DateTimePicker owner,
		int baseYear,
		WheelView yearWheel, WheelView monthWheel, WheelView dayWheel,
		PickerCallback callback,
		Dialog dialog,
		int requestCode)
	{
		this.owner = owner;
		this.baseYear = baseYear;
		this.yearWheel = yearWheel;
		this.monthWheel = monthWheel;
		this.dayWheel = dayWheel;
		this.callback = callback;
		this.dialog = dialog;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(View v)
	{
		// Starts from the current moment, so the time-of-day fields in the result are those of the
		// click.
		Calendar calendar = Calendar.getInstance();
		// The year wheel is centred on baseYear, so the offset from its middle item is added: with
		// 21 items and the wheel on item 12, baseYear 2020 gives 2020 + 12 - 21/2 = 2020 + 12 - 10
		// = 2022.
		calendar.set(Calendar.YEAR, baseYear + yearWheel.getCurrentItem() - yearWheel.getViewAdapter().getItemsCount() / 2);
		// The month item index is used as-is because Calendar.MONTH is zero-based, so item 0 is
		// January.
		calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
		// Day items start at day 1, so item 0 is the 1st.
		calendar.set(Calendar.DATE, dayWheel.getCurrentItem() + 1);
		callback.onConfirm(dialog, requestCode, calendar);
	}

}
