package com.selnedor;

import android.support.v4.view.ViewPager;

/**
 * Keeps the picture browser's current position in step with the pager, so saving, playback and
 * the download-finished message refer to the page on screen.
 */
class BrowsePicturePageChangeListener implements ViewPager.OnPageChangeListener {
	final BrowsePictureActivity activity;

	BrowsePicturePageChangeListener(BrowsePictureActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.position = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
