/*
 * Fills the master address, master port and HTTP address fields with fixed local-network values.
 * Only the text fields change; nothing is stored by this listener.
 */
package com.selnedor;

import android.view.View;

class ServerAddrLocalPresetListener implements View.OnClickListener {
    final ServerAddrSetActivity activity;

    ServerAddrLocalPresetListener(ServerAddrSetActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.masterIpEdit.setText("192.168.1.189");
        this.activity.masterPortEdit.setText("8006");
        this.activity.httpAddrEdit.setText("http://192.168.1.189:9023/goform/RecvCommand");
    }
}
