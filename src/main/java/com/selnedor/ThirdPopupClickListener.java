package com.selnedor;

import android.view.View;

/**
 * Any click on the attached view closes stepPopup.
 */
class ThirdPopupClickListener implements View.OnClickListener
{
	final VideoPlayActivity activity;
	ThirdPopupClickListener(VideoPlayActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v) 
	{
		activity.stepPopup.dismiss();
	}
}
