/*
 * Stand-in for the location SDK's AMapLocationListener (the location SDK is not served as a usable
 * jar): a LocationListener that also receives fixes as AMapLocation.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
