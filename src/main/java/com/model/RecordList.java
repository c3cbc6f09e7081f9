/*
 * Wraps a LinkedList of Record so a whole list serializes as one object; items stays null until
 * setItems.
 */
package com.model;

import java.io.Serializable;
import java.util.LinkedList;

@SuppressWarnings("serial")
public class RecordList implements Serializable {
	private LinkedList<Record> items;

	public LinkedList<Record> getItems() {
		return items;
	}

	public void setItems(LinkedList<Record> items) {
		this.items = items;
	}
}
