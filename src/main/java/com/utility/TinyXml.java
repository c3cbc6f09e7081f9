/*
 * Turns a command map into a string through native encoding of an ItemInfo.
 */
package com.utility;

import com.app.ItemInfo;

import java.util.HashMap;

public class TinyXml {
	static {
		System.loadLibrary("stlport_shared");
		System.loadLibrary("tinyxml");
	}
	public native String encode(ItemInfo item);
	/**
	 * Mutates the caller's map: commandid, commandname and commandtype move into title, url and
	 * type, and what remains becomes params.
	 */
	public String buildCommand(HashMap<String,String> map) {
		ItemInfo item = new ItemInfo();
		item.title = map.get("commandid");
		map.remove("commandid");
		item.url = map.get("commandname");
		map.remove("commandname");
		item.type = map.get("commandtype");
		map.remove("commandtype");
		item.params = map;
		return encode(item);
	}
	
}
