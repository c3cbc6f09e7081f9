/*
 * Stand-in for the map SDK's LocationSource (the map SDK is not served as a usable jar): what feeds
 * fixes to the map's my-location layer. The map calls activate() when the layer is enabled and
 * deactivate() when it is disabled.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
