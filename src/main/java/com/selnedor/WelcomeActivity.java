package com.selnedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.app.SessionManager;
import com.igexin.slavesdk.MessageManager;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends Activity {
    private Handler handler = new WelcomeHandler(this);

    /**
     * commit writes synchronously, and the value is the string "no", not a boolean.
     */
    final void saveFirstUseFlag() {
        SharedPreferences prefs = this.getSharedPreferences("first-use", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isfirst", "no");
        editor.commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_view);
        // Every launch starts from a cleared session before the push SDK is initialised.
        SessionManager.getInstance().clearSession(true);
        MessageManager.getInstance().initialize(this.getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so each gain stores the width again and replaces the pending
        // message with a new one.
        if (hasFocus) {
            // Message code: 0 if StartActivityIndex is not above 0. 1 if auto-login is off or the
            // name or password is empty, in which case auto-login is also switched off. 2 if the
            // stored credentials were put into the session. 3 on the first launch, until
            // saveFirstUseFlag() has stored "no".
            int messageCode = 0;
            newv.szy.util.Preferences preferences = new newv.szy.util.Preferences(this);
            String userName = preferences.getString("UserName");
            String password = preferences.getString("Password");
            if (new newv.szy.util.Preferences(this).getInt("StartActivityIndex") > 0) {
                if (!new newv.szy.util.Preferences(this).getBoolean("autologin") || TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    new newv.szy.util.Preferences(this).putBoolean("autologin", false);
                    messageCode = 1;
                } else {
                    SessionManager.getInstance().setUserName(userName);
                    SessionManager.getInstance().setPassword(password);

                    preferences.putString("mem-clear_username", userName);
                    preferences.putString("mem-clear_password", password);

                    messageCode = 2;
                }
            }
            // The width is only known after layout, which is why it is read here and not in
            // onCreate.
            int width = findViewById(R.id.bs_tv_bjlx).getWidth();
            new newv.szy.util.Preferences(this).putInt("BsWrapWidth", width);
            if (!"no".equals(getSharedPreferences("first-use", MODE_PRIVATE).getString("isfirst", ""))) {
                messageCode = 3;
            }
            // The chosen code is delivered after a 1000 ms delay.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(messageCode, 1000L);
        }
    }
}
