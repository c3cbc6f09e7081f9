/*
 * Forwards any click on the view it is set on to the title activity's onMenuClick.
 */
package com.ui.base;

import android.view.View;

class TitleMenuClickListener implements View.OnClickListener {
    TitleMenuClickListener(BaseTitleActivity baseTitleActivity) {
        activity = baseTitleActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onMenuClick();
    }

    final BaseTitleActivity activity;
}
