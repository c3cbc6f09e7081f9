/*
 * Receives merged records on the UI thread; flags is null when MergeThread sends them.
 */
package com.quatevex.session;

import com.model.Record;

import java.util.ArrayList;

public interface SelectionListener {
	public void onSelection(ArrayList<Record> list, ArrayList<String> flags, String tag);
}
