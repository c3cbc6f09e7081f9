/*
 * Handles a relogin result for a BaseActivity: null means success, a non-empty result is shown as
 * a message, an empty one is ignored, and the loading dialog is dismissed every time.
 */
package com.ui.base;

import android.text.TextUtils;
import android.util.Log;

import com.quatevex.session.LoginListener;
import com.quatevex.util.LoadingDialog;

class ReloginCallback implements LoginListener {
    final BaseActivity activity;

    ReloginCallback(BaseActivity baseActivity) {
        activity = baseActivity;
    }
    @Override
	public void onLoginResult(String result,String code) {
		if (result == null) {
			Log.d("1234", "重新登录成功");
			activity.onReloginSuccess();
		}else if(!TextUtils.isEmpty(result)){
			activity.showMessage(result);
		}
		LoadingDialog.getInstance().dismiss();
	}
}
