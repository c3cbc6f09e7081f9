/*
 * UI-thread runnable that hands the node infos from ItemsLoadThread to onNodes of DataLoader's
 * listener, when one is set.
 */
package com.quatevex.session;

import java.util.LinkedList;

class ItemsNotifier implements Runnable {

	final DataLoader owner;
	private final LinkedList items;

	ItemsNotifier(DataLoader owner, LinkedList items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void run() {
		if (this.owner.listener != null) {
			this.owner.listener.onNodes(this.items);
		}
	}

}
