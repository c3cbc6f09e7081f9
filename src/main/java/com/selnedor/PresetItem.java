package com.selnedor;

/**
 * Plain holder whose fields are set by package code; only the activity is fixed.
 */
public class PresetItem {
	String url;
	int errorCode;
	boolean loaded;
	final VideoPlayActivity activity;
	protected PresetItem(VideoPlayActivity pActivity){
		activity = pActivity;
	}
}
