/*
 * Sorts records by score, highest first: scores 8 and 2 give 2-8=-6, which puts the score-8 record
 * first.
 */
package com.sort.ui;

import com.model.Record;

import java.util.Comparator;

public class ReadCountComparator implements Comparator {
	
	public int compareReadCount(Record from,Record to){
		return to.getScore()-from.getScore();
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareReadCount((Record)lhs,(Record)rhs);	
	}

}
