package newv.szy.util;

/**
 * String checks of the barcode input and device info screens.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** Not null and not only blanks. */
	public static boolean isNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}

	/** A typed device ID is accepted when something other than blanks was entered. */
	public static boolean isValid(String barcode) {
		return isNotEmpty(barcode);
	}
}
