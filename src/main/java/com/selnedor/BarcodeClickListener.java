/*
 * On click, when the activity was reached from the login flow, opens the barcode input screen with
 * the device's sbid as the barcode extra; in every case it then finishes the activity.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;

import app.register.SzyBarcodeInputActivity;

class BarcodeClickListener implements View.OnClickListener
{
	final DeviceInfoActivity activity;
	
	BarcodeClickListener(DeviceInfoActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onClick(View v)
	{
		if(activity.fromLoginSystem)
		{
			Intent intent = new Intent();
			intent.putExtra("barcode", activity.deviceInfo.getSbid());
			intent.setClass(activity, SzyBarcodeInputActivity.class);
			activity.startActivity(intent);
		}
		activity.finish();
	}
}
