package com.quatevex.util;

import android.app.Activity;
import android.util.Log;

import com.amap.api.maps.AMap;

/**
 * 地图工具: the map screens check the map object before binding listeners or adding markers.
 */
public final class MapUtil {

	private MapUtil() {
	}

	/** True when the map fragment handed out a map object. */
	public static boolean isMapReady(Activity activity, AMap map) {
		if (map == null) {
			Log.w("MapUtil", "map not ready in " + activity.getClass().getSimpleName());
			return false;
		}
		return true;
	}
}
