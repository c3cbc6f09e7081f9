package com.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.Charset;

import com.selnedor.R;

/**
 * Byte helpers of the device protocol (tags travel reversed, integers little-endian, text GB2312),
 * text-field filters, the photo directory, relay error texts and notification cancel.
 */
public final class MediaUtils {
	private static final Charset GB2312 = Charset.forName("GB2312");

	private MediaUtils() {
	}

	/** A 4-char protocol tag as it travels on the wire: "TCMD" gives "DMCT". */
	public static String reverseString(String s) {
		return new StringBuilder(s).reverse().toString();
	}

	/** Index of the first occurrence of tag's bytes in data, or -1. */
	public static int indexOfBytes(String tag, byte[] data) {
		byte[] t = tag.getBytes();
		outer: for (int i = 0; i + t.length <= data.length; i++) {
			for (int j = 0; j < t.length; j++) {
				if (data[i + j] != t[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}

	/** Unsigned value of len bytes at off, little-endian when littleEndian is true. */
	public static long readUnsigned(byte[] data, int off, int len, boolean littleEndian) {
		long v = 0;
		for (int i = 0; i < len; i++) {
			int b = data[littleEndian ? off + len - 1 - i : off + i] & 0xff;
			v = (v << 8) | b;
		}
		return v;
	}

	/** Signed 32-bit little-endian int at off. */
	public static int readIntLE(byte[] data, int off) {
		return (int) readUnsigned(data, off, 4, true);
	}

	/** The low 32 bits of v as 4 little-endian bytes. */
	public static byte[] longToBytes(long v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	/** GB2312 text of a fixed-size field; ends at the first zero byte, trimmed. */
	public static String decodeGb2312(byte[] data, int off, int len) {
		int end = off;
		while (end < off + len && end < data.length && data[end] != 0)
			end++;
		return new String(data, off, end - off, GB2312).trim();
	}

	public static String extractDigits(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9')
				sb.append(c);
		}
		return sb.toString();
	}

	public static String removeWhitespace(String s) {
		return s.replaceAll("\\s", "");
	}

	/** Text of a relay return code (CommandResult code); "" when the code is unknown. */
	public static String getErrorDescription(String code, Context context) {
		if ("10022".equals(code))
			return "服务器提示:";
		return "";
	}

	/** The snapshot folder "<sdcard>/<app name>/photo/" (with the slash), or null without storage. */
	public static String getPhotoDirectory(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		String dir = Environment.getExternalStorageDirectory().toString() + "/"
				+ context.getString(R.string.app_name) + "/photo/";
		return createDirs(dir, context) ? dir : null;
	}

	/** Makes the folder and its parents; true when it exists afterwards. */
	public static boolean createDirs(String path, Context context) {
		File f = new File(path);
		return f.isDirectory() || f.mkdirs();
	}

	public static void cancelNotification(Activity activity, int id) {
		NotificationManager nm = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}
}
