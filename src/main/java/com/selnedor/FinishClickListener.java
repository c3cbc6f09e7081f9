/*
 * Closes the map activity when the attached view is clicked.
 */
package com.selnedor;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
	final GaodeMapActivity2 activity;
	
	FinishClickListener(GaodeMapActivity2 activity_)
	{
		activity = activity_;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
