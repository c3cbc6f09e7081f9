package com.utility;

import android.view.View;

/** Callback of RepeatingButton: action 0 = pressed, 1 = released. */
public interface PtzTouchListener {
	void onButtonAction(View v, int action);
}
