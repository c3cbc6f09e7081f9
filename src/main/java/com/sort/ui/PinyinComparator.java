/*
 * Sorts records by the pinyin form of their names in ascending string order, building a new
 * PinyinConverter for each comparison.
 */
package com.sort.ui;

import com.model.Record;
import com.utility.PinyinConverter;

import java.util.Comparator;

public class PinyinComparator implements Comparator {
	
	public int comparePinyin(Record from,Record to){
		PinyinConverter hz=new PinyinConverter();
		String n2=hz.getPinyin(to.getName());
		String n1=hz.getPinyin(from.getName());
		return n1.compareTo(n2);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return comparePinyin((Record)lhs,(Record)rhs);	
	}
}
