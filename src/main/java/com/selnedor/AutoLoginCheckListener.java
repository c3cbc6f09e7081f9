package com.selnedor;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.app.SessionManager;
import com.umeng.analytics.MobclickAgent;
import newv.szy.util.Preferences;

/**
 * LoginInfo holds entries shaped "user:password:flag:flag;", concatenated. The current account's
 * entry is rewritten and always placed first.
 */
class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SetActivity activity;

    AutoLoginCheckListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton v, boolean checked) {
        Preferences pref = new Preferences(this.activity);
        pref.putBoolean("autologin", checked);
        if (!checked) {
            MobclickAgent.onEvent(this.activity, String.valueOf(702));
        }
        SharedPreferences logindata = this.activity.getSharedPreferences("logindata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = logindata.edit();
        String str_LoginInfo = logindata.getString("LoginInfo", "");
        String userName = SessionManager.getInstance().getUserName();
        String password = SessionManager.getInstance().getPassword();
        String rebuild_str;
        // Remove the current account's entry from the stored list before prepending it again
        if (str_LoginInfo.startsWith(userName + ":")) {
            int next = str_LoginInfo.indexOf(";");
            // If fewer than two characters follow the first ';', the whole list becomes empty.
            // "A:s:1:1;B::0:0;" has ';' at 7, and 10 ≤ 15, so it keeps "B::0:0;".
            if (next + 3 > str_LoginInfo.length()) {
                str_LoginInfo = "";
            } else {
                str_LoginInfo = str_LoginInfo.substring(next + 1);
            }
        } else if (str_LoginInfo.contains(";" + userName + ":")) {
            // prev keeps the ';' before the entry, and next22 is everything after the entry's own
            // ';'. With user B, "A::0:0;B:k:1:1;C::0:0;" becomes "A::0:0;C::0:0;".
            int index = str_LoginInfo.indexOf(";" + userName + ":");
            String prev = str_LoginInfo.substring(0, index + 1);
            String oncurrent = str_LoginInfo.substring(index + 1);
            int next2 = oncurrent.indexOf(";");
            String next22 = oncurrent.substring(next2 + 1);
            str_LoginInfo = String.valueOf(prev) + next22;
        }
        // Checked stores the password with 1:1. Unchecked blanks it and stores 0:0.
        if (checked) {
            rebuild_str = userName + ":" + password + ":1:1;";
        } else {
            rebuild_str = userName + "::0:0;";
        }
        String strSave = String.valueOf(rebuild_str) + str_LoginInfo;
        editor.putString("LoginInfo", strSave);
        // commit() writes synchronously before the handler returns.
        editor.commit();
    }
}
