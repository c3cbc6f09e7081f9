package com.quatevex.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Slides a row's bottom panel open or shut by animating its bottom margin between minus its
 * height (shut) and 0 (open). A panel with margin 0 closes, any other opens. While one runs,
 * animating is true and the lists ignore further toggles.
 */
public class ExpandAnimation extends Animation {

	public static boolean animating = false;

	private final View view;
	private final ViewGroup.MarginLayoutParams params;
	private final int from;
	private final int to;
	private boolean finished = false;

	public ExpandAnimation(View view, long duration) {
		setDuration(duration);
		this.view = view;
		this.params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		int height = params.height > 0 ? params.height : view.getHeight();
		this.from = params.bottomMargin;
		this.to = (from == 0) ? -height : 0;
		view.setVisibility(View.VISIBLE);
		animating = true;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			params.bottomMargin = from + (int) ((to - from) * interpolatedTime);
			view.requestLayout();
		} else if (!finished) {
			finished = true;
			params.bottomMargin = to;
			view.requestLayout();
			if (to != 0) {
				view.setVisibility(View.GONE);
			}
			animating = false;
		}
	}

	/**
	 * Stops an animation left on a recycled row, so it cannot move the panel of the node the row
	 * now shows. The caller then sets the margin and visibility for that node.
	 */
	public static void reset(LinearLayout view) {
		Animation running = view.getAnimation();
		if (running instanceof ExpandAnimation) {
			view.clearAnimation();
			if (!((ExpandAnimation) running).finished) {
				animating = false;
			}
		}
	}
}
