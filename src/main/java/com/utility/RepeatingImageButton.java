/*
 * ImageButton that, from either constructor, makes itself long-clickable and routes its touches to
 * a RepeatingImageButtonTouchListener.
 */
package com.utility;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class RepeatingImageButton extends ImageButton{
    Handler handler;
    int repeatInterval;
	public RepeatingImageButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setupTouchListener();
	}

	public RepeatingImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupTouchListener();
	}
	/**
	 * Calling it again replaces the touch listener with a new one bound to this button.
	 */
	public void setupTouchListener(){
		setLongClickable(true);
		setOnTouchListener(new RepeatingImageButtonTouchListener(this));
	}

}
