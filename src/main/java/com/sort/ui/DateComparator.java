/*
 * Orders records by the date text in their comment, latest first, with undated records last.
 */
package com.sort.ui;

import android.annotation.SuppressLint;

import com.model.Record;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class DateComparator implements Comparator {
	
	@SuppressLint("SimpleDateFormat") 
	public int compareDate(Record from,Record to){
		int result=0;
		SimpleDateFormat fmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Parsing with a ParsePosition returns null instead of throwing when the text is not a
			// date.
			Date d1=fmt.parse(from.getComment(), new ParsePosition(0));
			Date d2=fmt.parse(to.getComment(), new ParsePosition(0));
			// A comment that is not a date sorts after every dated record.
			result=d1==null?(d2==null?0:1):d2==null?-1:d2.compareTo(d1);
		} catch (Exception e) {
			// Any exception leaves result at 0, so the pair counts as equal.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareDate((Record)lhs,(Record)rhs);	
	}
}
