package com.utility;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of RepeatingButton: reports a press (action 0) and a release or cancel
 * (action 1) to the button's PtzTouchListener. The button keeps its own pressed-state handling.
 */
class RepeatingButtonTouchListener implements View.OnTouchListener {
	final RepeatingButton button;

	RepeatingButtonTouchListener(RepeatingButton button) {
		this.button = button;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (button.listener == null)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			button.listener.onButtonAction(v, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			button.listener.onButtonAction(v, 1);
			break;
		}
		return false;
	}
}
