/*
 * Change handler for the year and month wheels of the date dialog. Any change, whatever the old
 * and new indices, calls the owner's syncDayWheel with the stored wheels and calendar, so the day
 * list matches the month shown and the shared calendar is updated.
 */
package app.widget;

import java.util.Calendar;

import newv.szy.widget.wheelview.OnWheelChangedListener;
import newv.szy.widget.wheelview.WheelView;

class DayWheelListener 
	implements OnWheelChangedListener
{
	final DateTimePicker owner;
	private final Calendar calendar;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	
	DayWheelListener(
		DateTimePicker owner, Calendar calendar,
		WheelView yearWheel, WheelView monthWheel, WheelView dayWheel)
	{
		this.owner = owner;
		this.calendar = calendar;
		this.yearWheel = yearWheel;
		this.monthWheel = monthWheel;
		this.dayWheel = dayWheel;
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldIndex, int newIndex)
	{
		owner.syncDayWheel(calendar, yearWheel, monthWheel, dayWheel);
	}

}
