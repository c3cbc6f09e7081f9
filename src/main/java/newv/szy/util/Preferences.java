/*
 * Wraps the app's default SharedPreferences with typed getters that fall back to "", 0 or false,
 * and with setters that commit each write before returning. Reads and writes of
 * "mem-clear_password" go to the static memPassword instead, so every Preferences instance in the
 * process shares that one value.
 */
package newv.szy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用的默认 SharedPreferences 的读写。没有默认值的读取返回 ""、0 或 false。
 * 登录密码 "mem-clear_password" 只存在内存中，不写入文件，进程结束即清空。
 */
public class Preferences {
	private final SharedPreferences preferences;
	/**
	 * Volatile, so a write on one thread is seen by readers on other threads; it starts as "",
	 * which a read returns before any put.
	 */
	static volatile String memPassword = "";

	public Preferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getString(String key) {
		if ("mem-clear_password".equals(key)) return memPassword;
		return preferences.getString(key, "");
	}

	public int getInt(String key) {
		return getIntOrDefault(key, 0);
	}

	public int getIntOrDefault(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public boolean getBooleanOrDefault(String key, boolean defValue) {
		return getBoolean(key, defValue);
	}

	public void putString(String key, String value) {
		if ("mem-clear_password".equals(key)) {
			memPassword = value;
			// Also removes any copy of this key already saved in the file, so no stored value is
			// left behind.
			preferences.edit().remove(key).commit();
			return;
		}
		// commit() writes synchronously and blocks the calling thread until the write ends.
		preferences.edit().putString(key, value).commit();
	}

	public void put(String key, String value) {
		putString(key, value);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
