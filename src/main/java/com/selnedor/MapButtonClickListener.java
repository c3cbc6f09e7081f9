/*
 * Opens GaodeMapActivity2 from DemoActivity on click and then records a MobclickAgent event.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class MapButtonClickListener implements View.OnClickListener {

    final DemoActivity activity;

    MapButtonClickListener(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        Intent intent = new Intent(this.activity,
                GaodeMapActivity2.class);
        this.activity.startActivity(intent);
        // The event id is passed as the string "201".
        MobclickAgent.onEvent(this.activity, String.valueOf(201));
    }

}
