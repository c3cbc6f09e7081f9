/*
 * Closes the server address screen when clicked, by finishing it without storing anything typed in
 * its fields.
 */
package com.selnedor;

import android.view.View;

class ServerAddrCloseListener implements View.OnClickListener {
    final ServerAddrSetActivity activity;

    ServerAddrCloseListener(ServerAddrSetActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.finish();
    }
}
