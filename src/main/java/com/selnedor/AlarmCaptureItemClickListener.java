/*
 * Item-click listener that logs the tapped position and opens the picture preview at that position
 * minus one, so position 3 opens index 2.
 */
package com.selnedor;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class AlarmCaptureItemClickListener implements AdapterView.OnItemClickListener {

	final AlarmCaptureActivity activity;

	AlarmCaptureItemClickListener(AlarmCaptureActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("lc", "position : " + position);
		activity.openPicturePreview(position-1);
	}
}
