/*
 * Any click on the view it is attached to dismisses the activity's resizePopup.
 */
package com.selnedor;

import android.view.View;

class FourthPopupClickListener implements View.OnClickListener 
{
	final VideoPlayActivity activity;
	FourthPopupClickListener(VideoPlayActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v) 
	{
		activity.resizePopup.dismiss();
	}
}
