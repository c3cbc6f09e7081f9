/*
 * Shows or hides the playback control bar on each click, but only while the bottom layout is
 * hidden; otherwise the click does nothing, and exceptions are printed.
 */
package com.selnedor;

import android.view.View;
import android.view.View.OnClickListener;

class BottomBarToggleListener implements OnClickListener {
	final PlaybackActivity activity;
	
	BottomBarToggleListener(PlaybackActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			if((activity.findViewById(R.id.ll_bottom).getVisibility()==View.GONE)){
				if(activity.controlBar.getVisibility()==View.GONE){
					activity.controlBar.setVisibility(View.VISIBLE);
				}else{
					activity.controlBar.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
