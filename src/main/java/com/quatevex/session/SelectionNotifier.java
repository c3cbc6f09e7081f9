/*
 * UI-thread runnable that passes the merged records, the flags list and the tag to DataLoader's
 * selectionListener, which is read when it runs; with no listener set the result is dropped.
 */
package com.quatevex.session;

import java.util.ArrayList;

class SelectionNotifier implements Runnable {

	final DataLoader owner;
	private final ArrayList flags;
	private final String tag;
	private final ArrayList items;

	SelectionNotifier(DataLoader owner, ArrayList items, ArrayList flags, String tag) {
		this.owner = owner;
		this.items = items;
		this.flags = flags;
		this.tag = tag;
	}

	@Override
	public void run() {
		if (this.owner.selectionListener != null) {
			this.owner.selectionListener.onSelection(items,flags, tag);
		}
	}

}
