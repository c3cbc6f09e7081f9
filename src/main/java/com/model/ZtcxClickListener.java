/*
 * Forwards a tap to the adapter's action listener with the row's stored position, dropping it when
 * no listener is set.
 */
package com.model;

import android.view.View;

class ZtcxClickListener implements View.OnClickListener {
	
	private final int position;
	final TreeAdapter adapter;
	ZtcxClickListener(TreeAdapter adapter,int position) {
		this.adapter=adapter;
		this.position = position;
	}

	public void onClick(View v) {
		if(adapter.actionListener!=null){
			adapter.actionListener.onActionClick(v, position);
		}
	}
}
