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
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000).
        intent.addFlags(268435456);
        this.activity.startActivity(intent);
    }
}
