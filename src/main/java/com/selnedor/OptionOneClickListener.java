/*
 * Closes selectPopup and calls selectMenuItem(1) only when clarity is not already 1, so picking
 * the current option just closes the menu.
 */
package com.selnedor;

import android.view.View;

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
		activity.selectPopup.dismiss();
		
		if(1 != activity.clarity)
		{
			activity.selectMenuItem(1);
		}
	
	}

}
