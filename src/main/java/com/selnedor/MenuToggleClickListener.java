package com.selnedor;

import android.view.Gravity;
import android.view.View;

/**
 * Toggles the main menu popup and closes the "more" popup first, so that both are never open
 * together.
 */
class MenuToggleClickListener implements View.OnClickListener
{
	final VideoPlayActivity activity;
	MenuToggleClickListener(VideoPlayActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v) 
	{
		if(activity.notifyPopup.isShowing())
		{
			activity.notifyPopup.dismiss();
		}
		// A second tap on the menu button closes the open menu instead of showing it again.
		if(activity.selectPopup.isShowing())
		{
			activity.selectPopup.dismiss();
		}else
		{
			int locations[] = new int[2];
			activity.indicatorButton.getLocationOnScreen(locations);
			//第一个参数是相对父组件的组件, 第二个参数是对齐方式, 
			//第三，四个参数分别是x和y的偏移位置.
			activity.selectPopup.setAnimationStyle(R.style.anim_dialog);
			// The popup's left edge sits at the button's right edge minus selectWidth, and its top
			// sits selectHeight above the button. Example: a button at x=300 that is 60 wide, with
			// an offset of 150, gives x=210.
			activity.selectPopup.showAtLocation(activity.indicatorButton, Gravity.NO_GRAVITY, locations[0]+activity.indicatorButton.getWidth()-activity.selectWidth, locations[1]-activity.selectHeight);
		}
	}

}
