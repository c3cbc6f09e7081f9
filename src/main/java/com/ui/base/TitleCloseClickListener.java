/*
 * Forwards any click to the title activity's onBackClick, the same handler TitleBackClickListener
 * calls.
 */
package com.ui.base;

import android.view.View;

class TitleCloseClickListener implements View.OnClickListener {
    TitleCloseClickListener(BaseTitleActivity baseTitleActivity) {
        activity = baseTitleActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick();
    }

    final BaseTitleActivity activity;
}
