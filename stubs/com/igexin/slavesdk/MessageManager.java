/*
 * Stand-in for the push SDK's MessageManager (not served as a usable jar). There is no push
 * service here: initialize connects to nothing, but hands the app its client id as the SDK does,
 * in a broadcast to the app's receiver (action "com.igexin.sdk.action." + the manifest's
 * PUSH_APPID, extra "action" 10002 and "clientid"). The client id is made from the app id and
 * the device's id, so it stays the same for one install.
 */
package com.igexin.slavesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import java.security.MessageDigest;

public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();
    private Context context;

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context;
        String appId = appId(context);
        Intent intent = new Intent("com.igexin.sdk.action." + appId);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", md5(appId + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID)));
        context.sendBroadcast(intent);
    }

    private static String appId(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? "" : String.valueOf(meta.get("PUSH_APPID"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
