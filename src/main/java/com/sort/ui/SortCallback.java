/*
 * Receives the sort code, 12 to 16, that SortMenu picks for each menu entry.
 */
package com.sort.ui;

public interface SortCallback {
	public void select(int category);
}
