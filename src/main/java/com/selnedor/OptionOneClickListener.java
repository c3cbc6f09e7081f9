package com.selnedor;

import android.view.View;

/**
 * Handles menu option 1.
 */
class OptionOneClickListener implements View.OnClickListener
{
	final VideoPlayActivity activity;
	OptionOneClickListener(VideoPlayActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v) 
	{
		// The menu closes on every tap, even when the option is already selected.
		activity.menuPopup.dismiss();
		
		// Re-selecting the current option is skipped.
		if(1 != activity.selectedMenuItem)
		{
			activity.selectMenuItem(1);
		}
	
	}

}
