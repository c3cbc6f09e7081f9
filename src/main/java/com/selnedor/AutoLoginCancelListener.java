/*
 * Click listener that only finishes the auto-login activity when its view is tapped, with no other
 * effect.
 */
package com.selnedor;

import android.view.View;

class AutoLoginCancelListener implements View.OnClickListener {
	final AutoLoginActivity activity;
	AutoLoginCancelListener(AutoLoginActivity pActivity){
		activity = pActivity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
