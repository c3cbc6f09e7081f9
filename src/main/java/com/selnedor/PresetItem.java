/*
 * Plain holder for one preset: its title, number, selection flag and owning activity.
 */
package com.selnedor;

public class PresetItem {
	String title;
	int number;
	boolean selected;
	final VideoPlayActivity activity;
	protected PresetItem(VideoPlayActivity pActivity){
		activity = pActivity;
	}
}
