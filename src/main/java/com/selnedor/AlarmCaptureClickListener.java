/*
 * Click listener that asks the alarm-capture activity to query pictures, always passing the fixed
 * argument "100".
 */
package com.selnedor;

import android.view.View;

class AlarmCaptureClickListener implements View.OnClickListener {
	final AlarmCaptureActivity activity;

	AlarmCaptureClickListener(AlarmCaptureActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onClick(View v) {
		activity.queryPictures("100");
	}
}
