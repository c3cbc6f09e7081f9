/*
 * Forwards any click on the view it is set on to the title activity's onBackClick.
 */
package com.ui.base;

import android.view.View;

class TitleBackClickListener implements View.OnClickListener {
	final BaseTitleActivity activity;
	TitleBackClickListener(BaseTitleActivity baseTitleActivity) {
		activity = baseTitleActivity;
	}
		@Override
		public void onClick(View view) {
			activity.onBackClick();
		}
}
