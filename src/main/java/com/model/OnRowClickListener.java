/*
 * Receives taps on a row's top area, with the tapped view and the row position.
 */
package com.model;

import android.view.View;

public abstract interface OnRowClickListener {
	public abstract void onRowClick(View view, int position);
}
