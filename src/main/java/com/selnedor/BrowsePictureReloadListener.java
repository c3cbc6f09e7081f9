/*
 * Click listener that opens playback from the browse activity and then logs analytics event 608
 * through MobclickAgent.
 */
package com.selnedor;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class BrowsePictureReloadListener implements View.OnClickListener {
	final BrowsePictureActivity activity;
	BrowsePictureReloadListener(BrowsePictureActivity pActivity){
		activity = pActivity;
	}
	@Override
	public void onClick(View v) {
		activity.openPlayback();
		MobclickAgent.onEvent(activity, String.valueOf(608));
	}
}
