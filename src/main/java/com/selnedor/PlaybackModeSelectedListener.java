/*
 * Stores the spinner's selected index as activity.playbackType and logs event 505. PlaybackStarter
 * treats 0 as server playback and 1 as direct playback.
 */
package com.selnedor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;

import com.umeng.analytics.MobclickAgent;

class PlaybackModeSelectedListener implements OnItemSelectedListener {
	final PlaybackActivity activity;
	
	private final Spinner spinner;
	PlaybackModeSelectedListener(PlaybackActivity activity, Spinner spinner) {
		this.activity=activity;
		this.spinner = spinner;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The index is read from the spinner rather than from the position argument.
		activity.playbackType = spinner.getSelectedItemPosition();
		MobclickAgent.onEvent(activity, String.valueOf(505));
	}

	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
}
