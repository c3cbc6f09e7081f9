/*
 * Sorts records by priority, highest first, by subtracting the first record's priority from the
 * second's.
 */
package com.sort.ui;

import com.model.Record;

import java.util.Comparator;

public class ScoreComparator implements Comparator {
	
	public int compareScore(Record from,Record to){
		return to.getPriority()-from.getPriority();
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareScore((Record)lhs,(Record)rhs);	
	}
}
