/*
 * Closes selectPopup and calls selectMenuItem(0) only when clarity is not already 0, so picking
 * the current option just closes the menu.
 */
package com.selnedor;

import android.view.View;

class OptionZeroClickListener implements View.OnClickListener
{
	final VideoPlayActivity activity;
	OptionZeroClickListener(VideoPlayActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v) 
	{
		activity.selectPopup.dismiss();
		
		if(activity.clarity != 0)
		{
			activity.selectMenuItem(0);
		}
	
	}

}
