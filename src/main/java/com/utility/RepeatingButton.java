/*
 * Button that makes itself long-clickable and hands its touches to a RepeatingButtonTouchListener;
 * setListener stores a PtzTouchListener in a package-visible field.
 */
package com.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RepeatingButton extends Button {

	PtzTouchListener listener;


	public RepeatingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupTouchListener();
	}

	public RepeatingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupTouchListener();
	}

	public RepeatingButton(Context context) {
		super(context);
		setupTouchListener();
	}

	/**
	 * Each constructor calls this after super, so the touch listener is in place however the view
	 * is built.
	 */
	public void setupTouchListener() {
		setLongClickable(true);
		setOnTouchListener(new RepeatingButtonTouchListener(this));
	}

	public void setListener(PtzTouchListener listener) {
		this.listener = listener;
	}

}
