/*
 * Sorts records by weight, highest first: weights 5 and 3 give 3-5=-2, so the weight-5 record
 * leads.
 */
package com.sort.ui;

import com.model.Record;

import java.util.Comparator;

public class RankComparator implements Comparator {
	
	public int compareRank(Record from,Record to){
		return to.getWeight()-from.getWeight();
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareRank((Record)lhs,(Record)rhs);	
	}
}
