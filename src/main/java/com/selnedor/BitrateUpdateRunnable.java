/*
 * Applies one bitrate reading to the video screen. It picks an indicator image and text color by
 * level, shows the rate, and may open a tip popup beside the indicator button. When the tip opens,
 * it stamps lastTipTime and posts a HintDismissRunnable to the activity's handler, which closes
 * the tip after 3000 ms. A reading of exactly 0 changes nothing on screen.
 */
package com.selnedor;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.app.SessionManager;

class BitrateUpdateRunnable implements Runnable {
    final BitrateListener listener;
    private final double bitrate;
    private final int level;

    BitrateUpdateRunnable(BitrateListener listener, double bitrate, int level) {
        this.listener = listener;
        this.bitrate = bitrate;
        this.level = level;
    }

    @Override // java.lang.Runnable
    public void run() {
        int bitColor;
        // A zero bitrate leaves the indicator untouched: it is neither hidden nor updated.
        if (0.0d != this.bitrate) {
            // Levels 1 and 2 each get their own image and color. Any other level, such as 0 or 3,
            // gets the third pair.
            if (1 == this.level) {
                this.listener.activity.indicatorImage.setImageResource(R.drawable.ico_qingxidu_dusai);
                bitColor = Color.parseColor("#ec4141");
            } else if (2 == this.level) {
                this.listener.activity.indicatorImage.setImageResource(R.drawable.ico_qingxidu_buchang);
                bitColor = Color.parseColor("#e7d243");
            } else {
                this.listener.activity.indicatorImage.setImageResource(R.drawable.ico_qingxidu_liuchang);
                bitColor = Color.parseColor("#9de05b");
            }
            this.listener.activity.indicatorText.setTextColor(bitColor);
            // The rate is the double's default text followed by KB/S, so 12.5 shows as "12.5KB/S".
            this.listener.activity.indicatorText.setText(String.valueOf(this.bitrate) + "KB/S");
            this.listener.activity.indicatorImage.setVisibility(View.VISIBLE);
            this.listener.activity.indicatorText.setVisibility(View.VISIBLE);
            // The tip shows only for levels 1 and 2, with no popup open, no clarity switch running, mode
            // not 1, tipIntervalMs passed since the last tip, and alarm type "117" known to the
            // session.
            if ((1 == this.level || 2 == this.level) && !this.listener.activity.notifyPopup.isShowing() && !this.listener.activity.switching && !this.listener.activity.selectPopup.isShowing() && this.listener.activity.currentRecord.getMode() != 1 && System.currentTimeMillis() - this.listener.activity.lastTipTime > this.listener.activity.tipIntervalMs && SessionManager.getInstance().getFeature("117") != null) {
                int[] location = new int[2];
                this.listener.activity.indicatorButton.getLocationOnScreen(location);
                // The popup goes right of the anchor and notifyHeight above its top.
                this.listener.activity.notifyPopup.showAtLocation(this.listener.activity.indicatorButton, Gravity.NO_GRAVITY, location[0] + this.listener.activity.indicatorButton.getWidth(), location[1] - this.listener.activity.notifyHeight);
                // lastTipTime feeds the interval test above, so the next tip waits at least
                // tipIntervalMs after this one.
                this.listener.activity.lastTipTime = System.currentTimeMillis();
                this.listener.activity.handler.postDelayed(new HintDismissRunnable(this), 3000L);
            }
        }
    }
}
