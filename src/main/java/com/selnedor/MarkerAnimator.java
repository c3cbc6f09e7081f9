/*
 * Moves a map marker from startPosition to the target coordinates over 400 ms. Each run eases the
 * elapsed-time fraction, places the marker on the linear blend of start and target, and reposts
 * itself on the given handler every 10 ms. Once the eased value reaches 1, it stops and pins the
 * marker exactly on the target.
 */
package com.selnedor;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

class MarkerAnimator implements Runnable {
    final SetNodeLocationActivity activity;
    private final long startTime;
    private final Interpolator interpolator;
    private final double targetLongitude;
    private final LatLng startPosition;
    private final double targetLatitude;
    private final Marker marker;
    private final Handler handler;

    MarkerAnimator(SetNodeLocationActivity activity, long startTime, Interpolator interpolator, double targetLongitude, LatLng startPosition, double targetLatitude, Marker marker, Handler handler) {
        this.activity = activity;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.targetLongitude = targetLongitude;
        this.startPosition = startPosition;
        this.targetLatitude = targetLatitude;
        this.marker = marker;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - this.startTime;
        // Elapsed time divided by 400 gives the raw fraction, so 200 ms gives 0.5 before easing.
        // The interpolator decides how that fraction maps to t.
        float t = this.interpolator.getInterpolation(((float) elapsed) / 400.0f);
        // For example, with t = 0.25, start 100 and target 104, the result is 0.25*104 + 0.75*100
        // = 101. Latitude is blended the same way.
        double lng = (this.targetLongitude * t) + ((1.0f - t) * this.startPosition.longitude);
        double lat = (this.targetLatitude * t) + ((1.0f - t) * this.startPosition.latitude);
        this.marker.setPosition(new LatLng(lat, lng));
        // Rescheduling continues only while the interpolator returns less than 1.
        if (t < 1.0d) {
            this.handler.postDelayed(this, 10L);
        } else {
            // The last update sets the target directly rather than the blended value.
            this.marker.setPosition(new LatLng(this.targetLatitude, this.targetLongitude));
        }
    }
}
