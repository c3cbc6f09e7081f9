package com.app;

import java.util.HashMap;

/**
 * Command envelope handed to the native TinyXml encoder, which reads the public fields by name:
 * title = commandid, url = commandname, type = commandtype, params = the other keys.
 */
public class ItemInfo {
	public String title;
	public String url;
	public String type;
	public HashMap<String, String> params;
}
