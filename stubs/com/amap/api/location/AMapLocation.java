/*
 * Stand-in for the location SDK's AMapLocation (the location SDK is not served as a usable jar):
 * a fix, here copied from a platform Location by LocationManagerProxy.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }
}
