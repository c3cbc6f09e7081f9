/*
 * On click, opens the capture screen only when the activity came from the login flow, then
 * finishes the activity whether or not a new screen was started.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;

import app.register.CaptureActivity;

class CaptureClickListener implements View.OnClickListener
{
	final DeviceInfoActivity activity;
	
	CaptureClickListener(DeviceInfoActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onClick(View v)
	{
		if(activity.fromLoginSystem)
		{
			Intent intent = new Intent();
			intent.setClass(activity, CaptureActivity.class);
			activity.startActivity(intent);
		}
		activity.finish();
	}
}
