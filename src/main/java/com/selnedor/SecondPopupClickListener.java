package com.selnedor;

import android.view.View;

/**
 * Any click on the attached view closes presetPopup.
 */
class SecondPopupClickListener implements View.OnClickListener
{
	final VideoPlayActivity activity;
	SecondPopupClickListener(VideoPlayActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v) 
	{
		activity.presetPopup.dismiss();
	}
	

}
