/*
 * Answers a user-info request broadcast by reading the saved LoginInfo string and broadcasting it
 * back under a permission.
 */
package com.selnedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class RVMBroadcatReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are ignored; an empty string is sent when no login data is stored.
		if (action.equals("szy.rvm.request.userinfo")) {
			//发送响应广播
			SharedPreferences sp = context.getSharedPreferences("logindata", Context.MODE_PRIVATE);
			String userinfo = sp.getString("LoginInfo", "");
			Intent resIntent = new Intent("szy.rvm.response.userinfo");
			resIntent.putExtra("userinfo", userinfo);
			// 设置该标记，使广播接收者可以调起常驻应用
			resIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

			context.sendBroadcast(resIntent, "com.selnedor.permission.USERINFO");
		}
	}

}
