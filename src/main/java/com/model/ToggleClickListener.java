/*
 * Captures the row's position, holder, view and node when the row is bound, and on a tap passes
 * them to the adapter's toggleNode to open or close that row's panel.
 */
package com.model;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	private final ViewHolder holder;
	private final View view;
	private final Record node;
	private final int position;
	final TreeAdapter adapter;
	ToggleClickListener(TreeAdapter adapter,int position, ViewHolder holder, View view, Record node) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
		this.view = view;
		this.node = node;
	}

	public void onClick(View v) {
		adapter.toggleNode(position,holder, this.view, node);
	}
}
