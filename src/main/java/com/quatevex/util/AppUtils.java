package com.quatevex.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import newv.szy.util.Preferences;

/**
 * Identity of this install: device id, market channel, version and the push client id.
 */
public final class AppUtils {

	private AppUtils() {
	}

	/** The device key sent with every login. */
	public static String getDeviceId(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Market channel, from the manifest meta-data UMENG_CHANNEL ("" when absent). */
	public static String getChannel(Activity activity) {
		return getMetaData(activity, "UMENG_CHANNEL");
	}

	/** Push app id, from the manifest meta-data PUSH_APPID ("" when absent). */
	public static String getAppId(Context context) {
		return getMetaData(context, "PUSH_APPID");
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The push client id last received ("" before the first one). */
	public static String getClientId(Context context) {
		return new Preferences(context).getString("clientid");
	}

	public static String getCid(Context context) {
		return getClientId(context);
	}

	public static void saveClientId(Context context, String clientId) {
		new Preferences(context).putString("clientid", clientId);
	}

	private static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.get(key) != null) {
				return String.valueOf(meta.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
