/*
 * Cancel-button handler for the time dialog; it passes the dialog to the callback's onCancel and
 * leaves dismissing it to the callback.
 */
package app.widget;

import android.app.Dialog;
import android.view.View;

class TimePickCancelListener 
	implements View.OnClickListener
{
	final DateTimePicker owner;
	private final PickerCallback callback;
	private final Dialog dialog;
	
	TimePickCancelListener(DateTimePicker owner, PickerCallback callback, Dialog dlg)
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
