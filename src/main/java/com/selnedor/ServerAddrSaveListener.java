package com.selnedor;

import android.view.View;
import android.widget.Toast;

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
            // parseInt throws on an empty or non-numeric port, before anything is written.
            int port = Integer.parseInt(masterPort);
            pref.putString("master_ip", masterIp);
            pref.putInt("master_port", port);
            pref.putString("http_addr", this.activity.httpAddrEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is saved and the screen stays open.
            Toast.makeText(this.activity, "请正确填写端口", Toast.LENGTH_SHORT).show();
            return;
        }
        // These run and the screen closes once saving succeeded.
        SessionManager.getInstance().setIpAddress("");
        SessionManager.getInstance().setControlPort(0);
        this.activity.finish();
    }
}
