package com.selnedor;

import android.view.animation.Animation;

/**
 * End of a history row's panel animation: the row may be toggled again and every row is redrawn
 * from the checked states.
 */
class ToggleAnimationListener implements Animation.AnimationListener {
	final HistoryActivity activity;
	final int groupPosition;
	final int childPosition;

	ToggleAnimationListener(HistoryActivity activity, int groupPosition, int childPosition) {
		this.activity = activity;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	public void onAnimationEnd(Animation animation) {
		activity.idle = true;
		activity.adapter.notifyDataSetChanged();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
