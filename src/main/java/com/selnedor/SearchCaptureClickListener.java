/*
 * Leaves the search screen for CaptureActivity. It sets the search activity's destroyed flag,
 * starts the capture screen, then finishes the search screen.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;

import app.register.CaptureActivity;

class SearchCaptureClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchCaptureClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.destroyed = true;
        Intent intent = new Intent(this.activity, CaptureActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
