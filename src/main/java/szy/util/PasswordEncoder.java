package szy.util;

import java.security.MessageDigest;

/**
 * Turns a typed password into the form the servers take: the MD5 digest of its UTF-8 bytes as 32
 * lower-case hex digits, so the password itself never goes on the wire.
 */
public final class PasswordEncoder {
	public static String encode(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
