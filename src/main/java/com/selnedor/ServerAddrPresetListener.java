/*
 * Fills the three server fields with fixed preset values, where the master address field gets a
 * comma-separated list of several hosts. Only the fields change here; nothing is stored.
 */
package com.selnedor;

import android.view.View;

class ServerAddrPresetListener implements View.OnClickListener {
    final ServerAddrSetActivity activity;

    ServerAddrPresetListener(ServerAddrSetActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.masterIpEdit.setText("login.primary.example,login.secondary.example,login.backup.example,203.0.113.10");
        this.activity.masterPortEdit.setText("8006");
        this.activity.httpAddrEdit.setText("http://proxyserver.primary.example:9023/goform/RecvCommand");
    }
}
