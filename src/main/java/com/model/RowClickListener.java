/*
 * Forwards a row tap to the adapter's row listener, which must be set beforehand because it is not
 * null-checked.
 */
package com.model;

import android.view.View;

class RowClickListener implements View.OnClickListener{
	private final int position;
	final TreeAdapter adapter;
	RowClickListener(TreeAdapter adapter,int position) {
		this.adapter=adapter;
		this.position = position;
	}

	public void onClick(View v) {
		adapter.rowListener.onRowClick(v, this.position);
	}
}
