/*
 * Routes button clicks to the activity's ptzPreset, ptzStepDistance and ptzResize methods. Each
 * method is reached from two landscape-layout ids with true and from one other id with false. Ids
 * not listed do nothing.
 */
package com.selnedor;

import android.view.View;

class PtzButtonClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    PtzButtonClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (v.getId()) {
            // Both landscape ids for an action fall through to one call, so either of them passes
            // true.
            case R.id.yuntai_landscape_layout_preset:
            case R.id.yuntai_preset_landscape:
                this.activity.ptzPreset(true);
                return;
            case R.id.yuntai_landscape_layout_stepdis:
            case R.id.yuntai_stepdis_landscape:
                this.activity.ptzStepDistance(true);
                return;
            case R.id.yuntai_landscape_layout_resize:
            case R.id.yuntai_resize_landscape:
                this.activity.ptzResize(true);
                return;
            // These three ids, outside the landscape layouts, pass false.
            case R.id.yuntai_resize:
                this.activity.ptzResize(false);
                return;
            case R.id.yuntai_stepdis:
                this.activity.ptzStepDistance(false);
                return;
            case R.id.yuntai_preset:
                this.activity.ptzPreset(false);
                return;
            default:
                return;
        }
    }
}
