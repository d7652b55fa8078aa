// Stand-in for the AMap SDK's Projection: converts between map-view pixels and LatLng with the
// Web Mercator formulas, the camera target being the centre of the view.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * The camera's tilt and bearing are ignored here, unlike the SDK, whose projection follows a
     * rotated or tilted map.
     */
    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        double x = mercatorX(camera.target.longitude, world) + (point.x - map.viewWidth() / 2.0);
        double y = mercatorY(camera.target.latitude, world) + (point.y - map.viewHeight() / 2.0);
        double lng = x / world * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / world;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        double dx = mercatorX(latLng.longitude, world) - mercatorX(camera.target.longitude, world);
        double dy = mercatorY(latLng.latitude, world) - mercatorY(camera.target.latitude, world);
        return new Point((int) Math.round(map.viewWidth() / 2.0 + dx),
                (int) Math.round(map.viewHeight() / 2.0 + dy));
    }

    private double worldSize(float zoom) {
        return 256.0 * map.density() * Math.pow(2.0, zoom);
    }

    private static double mercatorX(double longitude, double world) {
        return (longitude + 180.0) / 360.0 * world;
    }

    private static double mercatorY(double latitude, double world) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }
}
