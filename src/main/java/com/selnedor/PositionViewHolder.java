/*
 * Caches one list row's name, address and two icon views, so recycled rows skip view lookups.
 */
package com.selnedor;

import android.widget.ImageView;
import android.widget.TextView;

class PositionViewHolder {
	final PositionListAdapter adapter;
	
	PositionViewHolder(PositionListAdapter adapter) {
		this.adapter=adapter;
	}
	
	TextView nameText;
	TextView addressText;
	ImageView poiIcon;
	ImageView moreIcon;
}
