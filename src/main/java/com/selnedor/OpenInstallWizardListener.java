/*
 * Starts InstallWizardActivity from MyActivity, passing the integer extra type as 3 and adding
 * FLAG_ACTIVITY_NEW_TASK to the intent.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;

class OpenInstallWizardListener implements android.view.View.OnClickListener {
    final MyActivity activity;

    OpenInstallWizardListener(MyActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, InstallWizardActivity.class);
        intent.putExtra("type", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
    }
}
