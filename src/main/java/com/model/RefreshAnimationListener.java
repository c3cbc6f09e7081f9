/*
 * When a toggle animation ends, tells the adapter that its data changed, so visible rows rebind
 * from their pinned flags; start and repeat do nothing.
 */
package com.model;

import android.view.animation.Animation;

class RefreshAnimationListener implements Animation.AnimationListener{
		final TreeAdapter adapter;
		RefreshAnimationListener(TreeAdapter adapter) {
			this.adapter=adapter;
		}

		public void onAnimationEnd(Animation animation) {
			adapter.notifyDataSetChanged();
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	
}
