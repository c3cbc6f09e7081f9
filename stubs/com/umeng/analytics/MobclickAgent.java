/*
 * Stand-in for the analytics SDK's MobclickAgent (not served as a usable jar). It sends nothing
 * anywhere: page and event calls are only written to the log, so the app's code runs unchanged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEventBegin(Context context, String eventId) {
        Log.d(TAG, "event begin " + eventId);
    }

    public static void onEventEnd(Context context, String eventId) {
        Log.d(TAG, "event end " + eventId);
    }
}
