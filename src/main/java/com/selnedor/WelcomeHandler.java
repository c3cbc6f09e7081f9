/*
 * Routes the welcome screen by message code. Codes 0 and 1 open the login screen, 2 sets HasLogin
 * to false and opens the tab screen, and 3 opens the first-use screen. Each of these codes also
 * saves the first-use flag. The welcome activity finishes after any message, whether the code is
 * known or not.
 */
package com.selnedor;

import android.content.Intent;
import android.os.Handler;

import newv.szy.util.Preferences;

class WelcomeHandler extends Handler {
	final WelcomeActivity activity;

	WelcomeHandler(WelcomeActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void handleMessage(android.os.Message msg) {

		if (msg.what == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivityNew.class);
			activity.startActivity(intent);
			activity.saveFirstUseFlag();
		} else if (msg.what == 1) {
			
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivityNew.class);
			activity.startActivity(intent);
			activity.saveFirstUseFlag();
		} else if (msg.what == 2) {
			Intent toMainIntent = new Intent();
			toMainIntent.setClass(activity, TabActivity.class);

			Preferences pref = new Preferences(activity);
			pref.putBoolean("HasLogin", false);

			activity.startActivity(toMainIntent);
			activity.saveFirstUseFlag();
		} else if (msg.what == 3) {
			Intent intent = new Intent();
			intent.setClass(activity, FirstUseActivity.class);
			activity.startActivity(intent);
			activity.saveFirstUseFlag();
		}
		activity.finish();
	}
}
