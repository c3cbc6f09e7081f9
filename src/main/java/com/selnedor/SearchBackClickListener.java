package com.selnedor;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {

	final SearchActivity activity;

	SearchBackClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only finishes this activity; searchTask and searchStopped are left as they are.
		activity.finish();
	}
}
