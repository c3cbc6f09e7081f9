/*
 * Stand-in for the map SDK's Projection (the map SDK is not served as a usable jar): converts
 * between LatLng and screen pixels of the map view with the Web Mercator projection (256 px tiles)
 * at the camera's current target and zoom.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final double centerX;
    private final double centerY;
    private final double worldSize;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height) {
        worldSize = worldSize(zoom);
        centerX = worldX(target.longitude, worldSize);
        centerY = worldY(target.latitude, worldSize);
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom) {
        return 256.0 * Math.pow(2.0, zoom);
    }

    static double worldX(double lng, double size) {
        return (lng + 180.0) / 360.0 * size;
    }

    static double worldY(double lat, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(worldX(latLng.longitude, worldSize) - centerX + width / 2.0),
                (int) Math.round(worldY(latLng.latitude, worldSize) - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2.0 + centerX;
        double y = point.y - height / 2.0 + centerY;
        double lng = x / worldSize * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(lat, lng);
    }
}
