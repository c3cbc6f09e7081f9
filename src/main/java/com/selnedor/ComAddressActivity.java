/*
 * Shows a map centred on a fixed coordinate, with one custom info window used for every marker.
 * initView inflates the layout and the reusable info-window view, then fetches the map from the
 * fragment if none is held yet. It wires the listeners and location style through setupMap only
 * when MapUtil.isMapReady returns true, then starts a MapMarkerWaitRunnable thread. onMapLoaded
 * later moves the camera to DEFAULT_CENTER and sets mapLoaded. Every location callback is empty
 * and the my-location layer is disabled, so no position updates are acted on.
 */
package com.selnedor;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnMarkerDragListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.quatevex.util.MapUtil;
import com.ui.base.BaseActivity;

public class ComAddressActivity extends BaseActivity implements AMapLocationListener , InfoWindowAdapter ,
        OnInfoWindowClickListener , OnMapLoadedListener , OnMarkerClickListener , OnMarkerDragListener ,
        LocationSource {

    /**
     * Latitude and longitude in degrees, used as the target of both preset cameras and of the
     * camera move in onMapLoaded.
     */
    public final static LatLng DEFAULT_CENTER = new LatLng(24.490097,118.184609);
    AMap map = null;
    private View infoWindowView;

    /**
     * Preset wide view: zoom 4, north-up bearing, 45 degree tilt.
     */
    static final CameraPosition OVERVIEW_CAMERA = new CameraPosition.Builder()
            .target(DEFAULT_CENTER).zoom(4).bearing(0).tilt(45).build();

    /**
     * Same target, bearing and tilt as OVERVIEW_CAMERA, but at the much closer zoom 14.
     */
    static final CameraPosition DETAIL_CAMERA = new CameraPosition.Builder()
            .target(DEFAULT_CENTER).zoom(14).bearing(0).tilt(45).build();

    /**
     * Reset in initView and set true only in onMapLoaded, so it tells whether the first map load
     * has finished.
     */
    boolean mapLoaded = false;
    /**
     * One flag shared by all markers rather than one per marker; see onMarkerClick.
     */
    boolean markerInfoShown = false;

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    protected void initData() {

    }

    private void setupMap() {
        map.getUiSettings().setZoomControlsEnabled(true);
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowClickListener(this);
        map.setInfoWindowAdapter(this);
        map.setOnMarkerDragListener(this);
        map.setOnMapLoadedListener(this);
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)); // 设置小蓝点的图标
        style.strokeColor(Color.BLACK);  // 设置圆形的边框颜色
        style.strokeWidth(5.0f);                            // 设置圆形的边框粗细
        map.setMyLocationStyle(style);
        // Registers this activity as the location source; its activate and deactivate are empty,
        // so this source never delivers a location.
        map.setLocationSource(this);
        map.setMyLocationEnabled(false); // 设置为true表示启动显示定位蓝点，设置为false表示隐藏定位蓝点并不进行定位
    }

    @Override
    protected void initView() {
        mapLoaded = false;
        setContentView(R.layout.layout_map);

        // Inflated once and reused by getInfoWindow for every marker.
        infoWindowView = getLayoutInflater().inflate(R.layout.custom_info_window, null);

        // The map is fetched only when none is held, so a repeated initView keeps the same map and
        // skips setupMap.
        if (map == null) {
            map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            boolean ret = MapUtil.isMapReady(this,map);
            if(ret){
                setupMap();
            }
        }

        // Started whether or not setupMap ran.
        new Thread(new MapMarkerWaitRunnable(this)).start();
    }

    /**
     * The marker is ignored: every info window shows the same fixed title with the right-hand
     * button hidden.
     */
    public void fillInfoWindow(Marker marker, View view) {
        TextView textView = (TextView) view.findViewById(R.id.PoiName);
        textView.setText("  示例服务中心  ");
        view.findViewById(R.id.ImageButtonRight).setVisibility(View.GONE);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow already supplies a complete view, so this contents hook returns null.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        fillInfoWindow(marker, infoWindowView);
        return infoWindowView;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key; any other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }


    @Override
    public void onMapLoaded() {
        // Moves to zoom 16, closer than either preset camera.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_CENTER,16));
        mapLoaded = true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Because the flag is shared, clicks alternate between show and hide even across markers:
        // clicking marker A shows its window, then clicking marker B hides B's window instead of
        // showing it.
        markerInfoShown = !markerInfoShown;
        if (markerInfoShown) {
            marker.showInfoWindow();
        } else {
            marker.hideInfoWindow();
        }
        // Returning true consumes the click, so the map's default marker handling does not also
        // run.
        return true;
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

}
