package szy.command.result;

import java.util.Map;

/**
 * Reads the list replies: each key holds one value per item, every value ending in '&'
 * ("a&b&"). Item i of every key belongs to the same item; a short or missing list gives "" or 0.
 */
class ListFields {
	private final Map<String, String> map;

	ListFields(Map<String, String> map) {
		this.map = map;
	}

	String[] list(String key) {
		String v = map.get(key);
		return v == null || v.length() == 0 ? new String[0] : v.split("&");
	}

	String text(String key, int i) {
		String[] l = list(key);
		return i < l.length ? l[i] : "";
	}

	int number(String key, int i) {
		try {
			return Integer.parseInt(text(key, i).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	double decimal(String key, int i) {
		try {
			return Double.parseDouble(text(key, i).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
