package newv.szy.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the replies of the HTTP command server and checks the phone/password input of the
 * register and retrieve-password screens.
 */
public final class ResponseParser {

	private ResponseParser() {
	}

	/**
	 * The reply has the same shape as the request body: "?commandname=1084@result=10000@...".
	 * The leading "?" is optional; each pair is split at its first "=".
	 */
	public static Map<String, String> parse(String body) {
		Map<String, String> map = new HashMap<String, String>();
		String text = body.trim();
		if (text.startsWith("?")) {
			text = text.substring(1);
		}
		for (String pair : text.split("@")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		return map;
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	public static boolean isValidPhone(String phone) {
		return isPhoneNumber(phone);
	}

	/**
	 * Strength by the kinds of characters used (digits, letters, others): 1 weak, 2 medium,
	 * 3 strong.
	 */
	public static int passwordLevel(String password) {
		boolean digit = false, letter = false, other = false;
		for (char c : password.toCharArray()) {
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				letter = true;
			} else {
				other = true;
			}
		}
		return (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
	}
}
