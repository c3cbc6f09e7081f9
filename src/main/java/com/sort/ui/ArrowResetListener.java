/*
 * Turns the sort menu's arrow icon back to its down image whenever the popup closes, including
 * after a menu pick.
 */
package com.sort.ui;

import android.widget.PopupWindow;

import com.selnedor.R;

class ArrowResetListener implements PopupWindow.OnDismissListener {
	final SortMenu host;

	ArrowResetListener(SortMenu insbMenuPopup) {
		this.host = insbMenuPopup;
	}

	@Override
	public void onDismiss() {
		host.arrow.setImageResource(R.drawable.img_arrow_down);
	}
}
