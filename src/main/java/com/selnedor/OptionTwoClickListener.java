/*
 * Closes selectPopup and calls selectMenuItem(2) only when clarity is not already 2, so picking
 * the current option just closes the menu.
 */
package com.selnedor;

import android.view.View;

class OptionTwoClickListener implements View.OnClickListener
{
	final VideoPlayActivity activity;
	OptionTwoClickListener(VideoPlayActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v) 
	{
		activity.selectPopup.dismiss();
		if(2 != activity.clarity)
		{
			activity.selectMenuItem(2);
		}
	
	}

}
