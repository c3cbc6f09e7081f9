/*
 * On click, calls register and then submit with the clicked view, in that order.
 */
package com.selnedor;

import android.view.View;

class SubmitClickListener implements View.OnClickListener
{
	final DeviceInfoActivity activity;
	
	SubmitClickListener(DeviceInfoActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onClick(View v)
	{
		activity.register();
		activity.submit(v);
	}
}
