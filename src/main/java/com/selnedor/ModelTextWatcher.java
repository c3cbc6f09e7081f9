/*
 * Filters the camera name field as it is typed. When TextFilter changes the text, the field is
 * replaced with the filtered text and the cursor moves to its end.
 */
package com.selnedor;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.TextFilter;

class ModelTextWatcher implements TextWatcher
{
	final DeviceInfoActivity activity;
	
	ModelTextWatcher(DeviceInfoActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		String str = TextFilter.filter(s.toString());
		// This equality check ends the loop that setText starts by firing this watcher again.
		if(!s.toString().equals(str))
		{
			activity.cameraNameInput.setText(str);
			activity.cameraNameInput.setSelection(str.length());
		}
	}
}
