/*
 * Stand-in for the map SDK's UiSettings (the map SDK is not served as a usable jar): the map's
 * on-screen controls. The stand-in map draws no controls and only keeps the switches.
 */
package com.amap.api.maps;

public final class UiSettings {
    boolean zoomControlsEnabled = true;
    boolean myLocationButtonEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
