/*
 * Result hooks for the picker dialogs; requestCode echoes the value given when the dialog was
 * opened.
 */
package app.widget;

import android.app.Dialog;

import java.util.Calendar;

public interface PickerCallback
{
	public void onCancel(Dialog dlg);
	public void onConfirm(Dialog dlg, int requestCode, Calendar value);
}
