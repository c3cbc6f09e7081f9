package com.utility;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of RepeatingImageButton: while the button is held, its click is repeated every
 * repeatInterval ms (on the button's handler when it has one); release or cancel stops it.
 */
class RepeatingImageButtonTouchListener implements View.OnTouchListener {
	final RepeatingImageButton button;

	private final Runnable repeat = new Runnable() {
		@Override
		public void run() {
			button.performClick();
			schedule();
		}
	};

	RepeatingImageButtonTouchListener(RepeatingImageButton button) {
		this.button = button;
	}

	private void schedule() {
		if (button.repeatInterval <= 0)
			return;
		if (button.handler != null)
			button.handler.postDelayed(repeat, button.repeatInterval);
		else
			button.postDelayed(repeat, button.repeatInterval);
	}

	private void cancel() {
		if (button.handler != null)
			button.handler.removeCallbacks(repeat);
		button.removeCallbacks(repeat);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			cancel();
			schedule();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			cancel();
			break;
		}
		return false;
	}
}
