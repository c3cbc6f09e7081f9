/*
 * Receives taps on a row's action entries, with the tapped view and the row position.
 */
package com.model;

import android.view.View;

public abstract interface OnActionClickListener {
	public abstract void onActionClick(View view, int position);
}
