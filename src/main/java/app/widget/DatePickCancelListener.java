/*
 * Button click handler that hands its dialog to the picker callback's onCancel; it does not
 * dismiss the dialog itself, so that is left to the callback.
 */
package app.widget;

import android.app.Dialog;
import android.view.View;

/**
 * cancel listener for DatePicker
 */
class DatePickCancelListener 
	implements View.OnClickListener
{
	final DateTimePicker owner;
	private final PickerCallback callback;
	private final Dialog dialog;
	
	DatePickCancelListener(DateTimePicker owner, PickerCallback callback, Dialog dlg)
	{
		this.owner = owner;
		this.callback = callback;
		this.dialog = dlg;
	}
	
	@Override
	public void onClick(View v)
	{
		callback.onCancel(dialog);
	}

}
