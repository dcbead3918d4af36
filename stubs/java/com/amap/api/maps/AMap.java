package com.amap.api.maps;

import android.graphics.PointF;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

// Stand-in for AMap's map controller: keeps camera, markers, the device position and listeners; MapView draws them.
public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    final List<Marker> markers = new ArrayList<>();
    Marker infoMarker;
    Location myLocation;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    InfoWindowAdapter infoWindowAdapter;
    MapView view;
    private float myLocationRotateAngle;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean myLocationEnabled, active, located;
    private LocationSource locationSource;
    private OnMapTouchListener touchListener;
    private OnMapClickListener clickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private final UiSettings uiSettings = new UiSettings();

    private final LocationSource.OnLocationChangedListener fixListener = location -> {
        myLocation = location;
        // Locate mode centres the map on the first fix of each activation.
        if (myLocationType == LOCATION_TYPE_LOCATE && !located) {
            located = true;
            camera = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
                    Math.max(camera.zoom, 15), camera.tilt, camera.bearing);
        }
        redraw();
        if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
    };

    private class MapMarker extends Marker {
        MapMarker(MarkerOptions options) {
            super(options);
        }

        int color() {
            return color;
        }

        @Override
        public void showInfoWindow() {
            infoMarker = this;
            redraw();
        }

        @Override
        protected void changed() {
            redraw();
        }
    }

    public void clear() {
        markers.clear();
        infoMarker = null;
        redraw();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new MapMarker(options);
        markers.add(marker);
        redraw();
        return marker;
    }

    /**
     * The camera jumps to the new target and zoom at once, keeping tilt and bearing; AMap animates
     * the move over time.
     */
    public void animateCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom, camera.tilt, camera.bearing);
        redraw();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        redraw();
    }

    /**
     * The angle is stored but never drawn; AMap turns the device-position icon by it.
     */
    public void setMyLocationRotateAngle(float angle) {
        myLocationRotateAngle = angle;
    }

    public void setLocationSource(LocationSource source) {
        deactivate();
        locationSource = source;
        activate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activate();
        } else {
            deactivate();
            myLocation = null;
            redraw();
        }
    }

    /**
     * Only LOCATION_TYPE_LOCATE moves the camera here, and only once per activation; AMap's follow
     * and rotate types keep moving the map with each new fix.
     */
    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    void activate() {
        if (myLocationEnabled && locationSource != null && !active) {
            active = true;
            located = false;
            locationSource.activate(fixListener);
        }
    }

    void deactivate() {
        if (active) {
            active = false;
            locationSource.deactivate();
        }
    }

    void redraw() {
        if (view != null) view.update();
    }

    void touched(MotionEvent event) {
        if (touchListener != null) touchListener.onTouch(event);
    }

    // A tap on a marker's dot goes to the marker-click listener (default: show its info window),
    // elsewhere it hides the info window and becomes a map click.
    void tap(float x, float y, float slop) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (m.getPosition() == null) continue;
            PointF p = toScreen(m.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= slop) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) m.showInfoWindow();
                return;
            }
        }
        infoMarker = null;
        redraw();
        if (clickListener != null) clickListener.onMapClick(fromScreen(x, y));
    }

    void pan(float dx, float dy) {
        LatLng target = fromScreen(width() / 2f + dx, height() / 2f + dy);
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        redraw();
    }

    static int color(Marker m) {
        return ((MapMarker) m).color();
    }

    // Linear around the target: 256 px cover 360 degrees of longitude at zoom 0, latitude scaled by cos.
    LatLng fromScreen(double x, double y) {
        double deg = degreesPerPixel(), lat = camera.target.latitude;
        return new LatLng(lat - (y - height() / 2.0) * deg * Math.cos(Math.toRadians(lat)),
                camera.target.longitude + (x - width() / 2.0) * deg);
    }

    /**
     * Tilt and bearing play no part in either direction here, and AMap projects with Web Mercator,
     * so points far from the target land elsewhere than they would on AMap.
     */
    PointF toScreen(LatLng p) {
        double deg = degreesPerPixel(), lat = camera.target.latitude;
        return new PointF((float) (width() / 2.0 + (p.longitude - camera.target.longitude) / deg),
                (float) (height() / 2.0 - (p.latitude - lat) / (deg * Math.cos(Math.toRadians(lat)))));
    }

    private double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, camera.zoom));
    }

    private int width() {
        return view != null ? view.getWidth() : 0;
    }

    private int height() {
        return view != null ? view.getHeight() : 0;
    }
}
