/*
 * Shows an AMap map centred on DEFAULT_LATLNG. Each time the camera stops, it drops a marker from
 * above the screen's centre-point image and animates it down to the map position under that image.
 * Listeners are bound only when MapUtil reports the map ready. onWindowFocusChanged measures
 * centerPoint, and onMapLoaded moves the camera and sets mapLoaded. onCameraChangeFinish acts only
 * after both have happened. Most interface methods are left empty.
 */
package com.selnedor;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.Projection;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.quatevex.util.MapUtil;
import com.ui.base.BaseActivity;

import java.util.List;

public class SetNodeLocationActivity extends BaseActivity implements AMapLocationListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.OnMarkerDragListener, LocationSource {

    /**
     * Initial camera target. A marker at exactly this position is kept when the camera moves;
     * others on screen are removed.
     */
    public static final LatLng DEFAULT_LATLNG = new LatLng(24.490097, 118.184609);

    /**
     * Null until initViews fetches it from the map fragment.
     */
    private AMap map;

    /**
     * Set only in onMapLoaded. It gates marker placement in onCameraChangeFinish.
     */
    private boolean mapLoaded = false;

    /**
     * Screen-pixel centre of iv_centerpoint. It stays null until the window first gains focus.
     */
    private Point centerPoint;

    @Override
    protected void initViews() {
        setContentView(R.layout.layout_map_setlocation);
        // Reset with the new layout, so markers wait for this map's load callback.
        mapLoaded = false;
        if (map == null) {
            map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            // If the map is not ready, no listeners are bound. onMapLoaded then never runs,
            // mapLoaded stays false, and no markers are placed.
            if (MapUtil.isMapReady(this, map))
                bindMapListeners();
        }

    }

    private void bindMapListeners() {
        map.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
        map.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        map.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        map.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式

        map.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        map.setOnCameraChangeListener(this);// 设置amap可视区域（屏幕）变化监听器
        map.getUiSettings().setZoomControlsEnabled(false);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

    }

    @Override
    public void onMapLoaded() {

        // Zoom level 16 around DEFAULT_LATLNG.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_LATLNG, 16));
        mapLoaded = true;
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        // Returning false leaves the click unconsumed, so the map's default marker handling still
        // runs.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker arg0) {

    }

    @Override
    public View getInfoWindow(Marker arg0) {
        // Null here and in getInfoContents leaves the map's default info window in use.
        return null;
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    @Override
    public void onMarkerDragStart(Marker arg0) {

    }

    @Override
    public void onMarkerDrag(Marker arg0) {

    }

    @Override
    public void onMarkerDragEnd(Marker arg0) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener arg0) {}

    @Override
    public void deactivate() {}

    @Override
    protected void initData() {

    }

    @Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // x is the view's left edge plus half its width, and y likewise uses the top and height.
        // Example: getX 500 and width 40 give x = 520.
        if (hasFocus) {
            ImageView view = (ImageView) findViewById(R.id.iv_centerpoint);
            centerPoint = new Point();
            int x = (int) (view.getX() + view.getWidth() / 2);
            float y = view.getY();
            int y1 = (int) (y + view.getHeight() / 2);
            centerPoint.set(x, y1);
        }
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {

        // Both the measured centre and a loaded map are needed; otherwise the camera change is
        // ignored.
        if (centerPoint != null && mapLoaded) {
            List<Marker> list = map.getMapScreenMarkers();

            // With markers on screen, every one not at DEFAULT_LATLNG is removed, dropping the
            // previous animated marker. With none, a marker is added at DEFAULT_LATLNG.
            if (list != null && list.size() > 0) {
                for (Marker marker : list) {
                    if (!marker.getPosition().equals(DEFAULT_LATLNG))
                        marker.remove();
                }
            } else {
                map.addMarker(new MarkerOptions()
                        .position(DEFAULT_LATLNG)
                        .snippet("")
                        .perspective(true)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.bubble_wrongcheck)));
            }

            // The centre pixel is turned into a LatLng, back into pixels, shifted 1200 pixels up,
            // and turned into a LatLng again. Example: centre (540, 900) gives a start at (540,
            // -300), above the screen.
            Projection p = map.getProjection();
            LatLng center = p.fromScreenLocation(centerPoint);
            Point point = p.toScreenLocation(center);
            point.offset(0, -1200);
            LatLng loc = p.fromScreenLocation(point);

            MarkerOptions options = new MarkerOptions();
            options.draggable(false);
            options.position(loc);
            options.title(null);
            options.snippet(null);
            options.perspective(true);
            options.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.bubble_wrongpoi));
            Marker marker = map.addMarker(options);
            // Longitude is passed before latitude, matching animateMarkerTo's parameter order.
            animateMarkerTo(marker, center.longitude, center.latitude);

        }
    }

    /**
     * 平滑移动
     *
     * @param marker
     * @param toLng
     * @param toLat
     */
    public void animateMarkerTo(final Marker marker, double toLng, double toLat) {
        // The Handler uses the calling thread's looper. The animation starts from the marker's
        // current position at the current uptime.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final LatLng startLatLng = marker.getPosition();
        final AccelerateInterpolator interpolator = new AccelerateInterpolator();
        handler.post(new MarkerAnimator(this, start, interpolator, toLng, startLatLng, toLat, marker, handler));
    }
}
