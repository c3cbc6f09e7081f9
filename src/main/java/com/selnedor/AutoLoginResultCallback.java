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
	public void onLoginResult(String error, String account) {

		LoadingDialog.getInstance().dismiss();

		// A null error means success: the login info is saved and the splash delay runs before going
		// home.
		if (error == null) {

			activity.saveLoginInfo();
			new SplashDelayTask(activity).execute();

		} else if (!TextUtils.isEmpty(error)) {
			activity.showLoginError(error);
			// show login back
			Intent loginIntent = new Intent(activity, LoginActivityNew.class);
			activity.startActivity(loginIntent);
			activity.finish();
		}
	}
}
