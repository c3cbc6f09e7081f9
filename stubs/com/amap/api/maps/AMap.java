/*
 * Stand-in for the map SDK's AMap (the map SDK is not served as a usable jar, and a map renderer is
 * not rebuilt here). It keeps markers, camera and my-location state in memory, shows them on a plain
 * view (markers as their images or as dots, no map tiles), and calls the listeners the app sets:
 * onMapLoaded once the view is attached, onCameraChange/Finish after moveCamera or a drag on the
 * view, onMarkerClick and the info window on a tap near a marker, onInfoWindowClick on a tap on an
 * info window that handles no clicks itself, onMapClick on other taps. Markers are not draggable
 * here, so the drag listener is only kept.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10f;
    private OnMarkerDragListener markerDragListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private Surface surface;
    private Marker infoMarker;
    private View infoView;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Enabling the layer activates the location source; disabling it deactivates the source. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    redraw();
                }
            });
        } else {
            locationSource.deactivate();
            myLocation = null;
            redraw();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Projection getProjection() {
        return new Projection(target, zoom, width(), height());
    }

    /** The markers whose position lies inside the map view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> list = new ArrayList<Marker>();
        Projection p = getProjection();
        for (Marker m : markers) {
            Point pt = p.toScreenLocation(m.getPosition());
            if (pt.x >= 0 && pt.y >= 0 && pt.x <= width() && pt.y <= height()) {
                list.add(m);
            }
        }
        return list;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            target = update.target;
            zoom = update.zoom;
        } else {
            double w = Math.max(1, width() - 2 * update.padding);
            double h = Math.max(1, height() - 2 * update.padding);
            double x1 = Projection.worldX(update.bounds.southwest.longitude, 256);
            double x2 = Projection.worldX(update.bounds.northeast.longitude, 256);
            double y1 = Projection.worldY(update.bounds.northeast.latitude, 256);
            double y2 = Projection.worldY(update.bounds.southwest.latitude, 256);
            double scale = Math.min(w / Math.max(x2 - x1, 1e-9), h / Math.max(y2 - y1, 1e-9));
            zoom = (float) Math.max(3, Math.min(20, Math.log(scale) / Math.log(2)));
            double y = (y1 + y2) / 2 / 256;
            target = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))),
                    (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
        }
        redraw();
        final CameraPosition position = new CameraPosition(target, zoom, 0f, 0f);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    /** Called by Marker.remove(). */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (marker == infoMarker) {
            hideInfoWindow(marker);
        }
        redraw();
    }

    /** Called by Marker.showInfoWindow(): shows the adapter's view (or the title) above the pin. */
    public void showInfoWindow(Marker marker) {
        if (surface == null) {
            return;
        }
        hideInfoWindow(infoMarker);
        View view = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        // When getInfoWindow gives null, the view from getInfoContents is shown bare here, whereas
        // the real SDK places those contents inside its default info-window frame.
        if (view == null && infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view == null) {
            TextView text = new TextView(surface.getContext());
            text.setBackgroundColor(Color.WHITE);
            text.setText(marker.getTitle());
            view = text;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (!view.hasOnClickListeners()) {
            // A tap on a window that handles no clicks itself goes to the info-window listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoWindowClickListener != null && infoMarker != null) {
                        infoWindowClickListener.onInfoWindowClick(infoMarker);
                    }
                }
            });
        }
        infoMarker = marker;
        infoView = view;
        surface.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        redraw();
    }

    /** Called by Marker.hideInfoWindow(). */
    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoMarker && surface != null) {
            surface.removeView(infoView);
            infoMarker = null;
            infoView = null;
        }
    }

    /** Called when a marker changes: repositions the info window and redraws the view. */
    public void redraw() {
        if (surface == null) {
            return;
        }
        if (infoView != null) {
            Point p = getProjection().toScreenLocation(infoMarker.getPosition());
            infoView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            infoView.setX(p.x - infoView.getMeasuredWidth() / 2f);
            infoView.setY(p.y - infoView.getMeasuredHeight() - 48);
        }
        surface.invalidate();
    }

    /** Made by SupportMapFragment; onMapLoaded fires once the view is attached. */
    View createView(Context context) {
        surface = new Surface(context);
        surface.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
        return surface;
    }

    private int width() {
        return surface == null ? 0 : surface.getWidth();
    }

    private int height() {
        return surface == null ? 0 : surface.getHeight();
    }

    private Marker markerAt(float x, float y) {
        Projection p = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Point pt = p.toScreenLocation(markers.get(i).getPosition());
            // A tap hits a marker inside a fixed box, 48 px to each side, 72 above and 24 below
            // its point, whatever its icon; the real SDK tests the tap against the icon's own
            // bounds.
            if (Math.abs(pt.x - x) < 48 && y > pt.y - 72 && y < pt.y + 24) {
                return markers.get(i);
            }
        }
        return null;
    }

    /** The plain map view: a light background, the my-location dot and the markers. */
    private final class Surface extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float downX, downY;
        private boolean dragging;

        Surface(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(0xFFEFEBE3);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Projection p = getProjection();
            if (myLocation != null) {
                Point pt = p.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                paint.setColor(0xFF3388FF);
                canvas.drawCircle(pt.x, pt.y, 12, paint);
            }
            for (Marker m : markers) {
                Point pt = p.toScreenLocation(m.getPosition());
                BitmapDescriptor icon = m.getIcon();
                Drawable d = icon == null || icon.resourceId == 0 ? null
                        : getResources().getDrawable(icon.resourceId, null);
                if (d != null) {
                    int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
                    d.setBounds(pt.x - w / 2, pt.y - h, pt.x + w / 2, pt.y);
                    d.draw(canvas);
                } else {
                    paint.setColor(Color.HSVToColor(new float[]{icon == null ? 0 : icon.hue, 1f, 1f}));
                    canvas.drawCircle(pt.x, pt.y - 12, 12, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - downX, dy = event.getY() - downY;
                    if (dragging || Math.abs(dx) > 16 || Math.abs(dy) > 16) {
                        dragging = true;
                        target = getProjection().fromScreenLocation(
                                new Point((int) (getWidth() / 2 - dx), (int) (getHeight() / 2 - dy)));
                        downX = event.getX();
                        downY = event.getY();
                        redraw();
                        if (cameraChangeListener != null) {
                            cameraChangeListener.onCameraChange(new CameraPosition(target, zoom, 0f, 0f));
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        if (cameraChangeListener != null) {
                            cameraChangeListener.onCameraChangeFinish(new CameraPosition(target, zoom, 0f, 0f));
                        }
                        return true;
                    }
                    Marker m = markerAt(event.getX(), event.getY());
                    if (m != null) {
                        // The default click behaviour shows the marker's info window.
                        if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) {
                            m.showInfoWindow();
                        }
                    } else if (mapClickListener != null) {
                        mapClickListener.onMapClick(getProjection().fromScreenLocation(
                                new Point((int) event.getX(), (int) event.getY())));
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
