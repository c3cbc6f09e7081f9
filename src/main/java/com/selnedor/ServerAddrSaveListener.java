package com.selnedor;

import android.view.View;

import com.app.SessionManager;
import newv.szy.util.Preferences;

class ServerAddrSaveListener implements View.OnClickListener {
    final ServerAddrSetActivity activity;

    ServerAddrSaveListener(ServerAddrSetActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        try {
            String masterIp = this.activity.masterIpEdit.getText().toString();
            String masterPort = this.activity.masterPortEdit.getText().toString();
            Preferences pref = new Preferences(this.activity);
            pref.putString("master_ip", masterIp);
            // parseInt throws on an empty or non-numeric port. By then master_ip is already
            // written and http_addr is not. The exception is caught.
            pref.putInt("master_port", Integer.parseInt(masterPort));
            pref.putString("http_addr", this.activity.httpAddrEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run and the screen closes whether or not saving succeeded.
        SessionManager.getInstance().setIpAddress("");
        SessionManager.getInstance().setRetryCount(0);
        this.activity.finish();
    }
}
