/*
 * UI-thread runnable that passes RecordsLoadThread's node data and the tag given to loadRecords to
 * onRecords of DataLoader's listener, when set.
 */
package com.quatevex.session;

import java.util.LinkedList;

class RecordsNotifier implements Runnable {

	final DataLoader owner;
	private final LinkedList records;
	private final String tag;

	RecordsNotifier(DataLoader owner,LinkedList records, String tag) {
		this.owner = owner;
		this.records = records;
		this.tag = tag;
	}

	@Override
	public void run() {
		if (this.owner.listener != null) {
			this.owner.listener.onRecords(this.records,this.tag);
		}
	}

}
