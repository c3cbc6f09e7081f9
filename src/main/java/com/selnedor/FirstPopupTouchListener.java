/*
 * Dismisses selectPopup on an outside touch and returns false, so the event is never consumed and
 * still reaches other handlers.
 */
package com.selnedor;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes selectPopup when the user touches outside it.
 */
class FirstPopupTouchListener implements View.OnTouchListener
{
	final VideoPlayActivity activity;
	FirstPopupTouchListener(VideoPlayActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 点击弹窗外部时关闭弹窗
			if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
			{
				activity.selectPopup.dismiss();
			}
				
			return false;
		
	}

}
