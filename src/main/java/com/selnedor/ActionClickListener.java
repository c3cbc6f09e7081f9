package com.selnedor;

import android.view.View;

class ActionClickListener implements View.OnClickListener
{
	final DeviceInfoActivity activity;
	
	ActionClickListener(DeviceInfoActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onClick(View v)
	{
		// Every click checks the entered node name again. Repeated clicks are not filtered here.
		activity.showChannelSelection();
	}
}
