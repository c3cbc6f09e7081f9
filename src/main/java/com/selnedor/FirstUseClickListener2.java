/*
 * Handles a tap on the last first-use page by letting the sensor choose screen orientation again
 * and hiding the video activity's pager.
 */
package com.selnedor;

import android.content.pm.ActivityInfo;
import android.view.View;

class FirstUseClickListener2 implements View.OnClickListener {
	final FirstUseAdapter adapter;

	FirstUseClickListener2(FirstUseAdapter pAdapter) {
		adapter = pAdapter;
	}

	@Override
	public void onClick(View v) {
		adapter.activity
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		adapter.activity.viewPager.setVisibility(View.GONE);
	}

}
