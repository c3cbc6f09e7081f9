/*
 * Stand-in for the map SDK's BitmapDescriptor (the map SDK is not served as a usable jar): names
 * a marker image, either a drawable resource or a default pin of a given hue.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    /** Drawable resource id, or 0 for a default pin. */
    public final int resourceId;
    /** Hue in degrees (0-360) of a default pin. */
    public final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
