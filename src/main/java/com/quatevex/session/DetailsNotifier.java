/*
 * UI-thread runnable that hands the geo items loaded by LoadAllThread to onDetails of the
 * DataLoader's items listener, when one is set.
 */
package com.quatevex.session;

import java.util.LinkedList;

class DetailsNotifier implements Runnable {

	final DataLoader owner;
	private final LinkedList details;


	DetailsNotifier(DataLoader owner, LinkedList details) {
		this.owner = owner;
		this.details = details;
	}

	@Override
	public void run() {
		if (this.owner.listener != null) {
			this.owner.listener.onDetails(details);
		}
	}

}
