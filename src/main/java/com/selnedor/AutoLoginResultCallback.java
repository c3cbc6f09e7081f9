package com.selnedor;

import android.content.Intent;
import android.text.TextUtils;

import com.quatevex.session.LoginListener;
import com.quatevex.util.LoadingDialog;

class AutoLoginResultCallback implements LoginListener {

	final AutoLoginActivity activity;

	AutoLoginResultCallback(AutoLoginActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onLoginResult(String t, String errorIn) {

		LoadingDialog.getInstance().dismiss();

		// A null t means success: the login info is saved and the splash delay runs before going
		// home.
		if (t == null) {

			activity.saveLoginInfo();
			new SplashDelayTask(activity).execute();

		} else if (!TextUtils.isEmpty(t)) {
			activity.storeToken(t);
			// show login back
			Intent loginIntent = new Intent(activity, LoginActivityNew.class);
			activity.startActivity(loginIntent);
			activity.finish();
		}
	}
}
