/*
 * Opens GaodeMapActivity2 from MyActivity and then logs analytics event 201. The map action in
 * TreeItemClickListener2 does the same.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class OpenMapClickListener implements android.view.View.OnClickListener {
    final MyActivity activity;
    OpenMapClickListener(MyActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, GaodeMapActivity2.class);
        this.activity.startActivity(intent);
        MobclickAgent.onEvent(this.activity, String.valueOf(201));
    }
}
