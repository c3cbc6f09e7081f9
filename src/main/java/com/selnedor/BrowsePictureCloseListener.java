/*
 * Click listener that only finishes the picture-browsing activity when its view is tapped, with no
 * other effect.
 */
package com.selnedor;

import android.view.View;

class BrowsePictureCloseListener implements View.OnClickListener {
	final BrowsePictureActivity activity;
	BrowsePictureCloseListener(BrowsePictureActivity pActivity){
		activity = pActivity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
