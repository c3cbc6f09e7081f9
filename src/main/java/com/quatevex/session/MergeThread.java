/*
 * Worker thread for mergeFlags: runs mergeStatus off the UI thread with tag as its second argument
 * and posts the merged list, possibly null, with null flags.
 */
package com.quatevex.session;

import java.util.ArrayList;

class MergeThread extends Thread {

	final DataLoader owner;
	private final String tag;
	private final ArrayList items;

	MergeThread(DataLoader owner, ArrayList items, String tag) {
		this.owner = owner;
		this.items = items;
		this.tag = tag;
	}

	@Override
	public void run() {
		owner.notifySelection(owner.mergeStatus(items, tag), null, tag);
	}

}
