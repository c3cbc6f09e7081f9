package szy.crypto;

/** The same encoding as {@link szy.util.PasswordEncoder}, under the name the HTTP commands use. */
public final class PasswordEncoder {
	public static String encode(String password) {
		return szy.util.PasswordEncoder.encode(password);
	}
}
