// Stand-in for the AMap SDK's AMap: keeps markers, circles and the camera in memory (no map is
// drawn) and calls the app's listeners: camera changes after every move, marker and map clicks
// for taps on the MapView.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition cameraPosition;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnCameraChangeListener onCameraChangeListener;

    AMap(MapView mapView, CameraPosition start) {
        this.mapView = mapView;
        this.cameraPosition = start;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /** The markers still on the map, oldest first. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> live = new ArrayList<>();
        for (Marker marker : markers) {
            if (!marker.isRemoved()) {
                live.add(marker);
            }
        }
        markers.retainAll(live);
        return live;
    }

    /** The circles still on the map, oldest first. */
    public List<Circle> getCircles() {
        List<Circle> live = new ArrayList<>();
        for (Circle circle : circles) {
            if (!circle.isRemoved()) {
                live.add(circle);
            }
        }
        circles.retainAll(live);
        return live;
    }

    /** Moves the camera at once; the change listener hears of it on the main thread. */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
        final CameraPosition moved = cameraPosition;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(moved);
                    onCameraChangeListener.onCameraChangeFinish(moved);
                }
            }
        });
    }

    /** No animation is shown: the same as {@link #moveCamera(CameraUpdate)}. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Removes every marker and circle. */
    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Circle circle : circles) {
            circle.remove();
        }
        markers.clear();
        circles.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    // ---- called by MapView ----

    int viewWidth() {
        return mapView.getWidth();
    }

    int viewHeight() {
        return mapView.getHeight();
    }

    float density() {
        return mapView.getResources().getDisplayMetrics().density;
    }

    /** A tap at view pixel (x, y): the top-most marker whose icon covers it, else the map. */
    void onTap(float x, float y) {
        List<Marker> live = getMapScreenMarkers();
        float slop = 24 * density();
        for (int i = live.size() - 1; i >= 0; i--) {
            Marker marker = live.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            BitmapDescriptor icon = marker.getIcon();
            float halfWidth = icon != null && icon.getWidth() > 0 ? icon.getWidth() / 2f : slop;
            float height = icon != null && icon.getHeight() > 0 ? icon.getHeight() : slop;
            // the icon's anchor is the middle of its bottom edge
            if (x >= p.x - halfWidth && x <= p.x + halfWidth && y >= p.y - height && y <= p.y) {
                boolean handled = onMarkerClickListener != null
                        && onMarkerClickListener.onMarkerClick(marker);
                if (!handled) {
                    // default behaviour: centre the map on the marker
                    moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** The finger dragged the map by (dx, dy) pixels: the camera follows it. */
    void onDrag(float dx, float dy) {
        Point centre = new Point(viewWidth() / 2 - Math.round(dx), viewHeight() / 2 - Math.round(dy));
        LatLng target = projection.fromScreenLocation(centre);
        cameraPosition = new CameraPosition(target, cameraPosition.zoom, cameraPosition.tilt,
                cameraPosition.bearing);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    /** The finger that dragged the map went up. */
    void onDragEnd() {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }
}
