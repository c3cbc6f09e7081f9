package com.app;

/**
 * Filter of the node-name and camera-name fields of the register screen: keeps letters (any
 * script, so Chinese names pass), digits, '_' and '-'; everything else (punctuation that would
 * break the XML and '&'-separated lists of the protocol, spaces) is removed.
 */
public final class TextFilter {
	private TextFilter() {
	}

	public static String filter(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_' || c == '-')
				sb.append(c);
		}
		return sb.toString();
	}
}
