// Stand-in for the AMap SDK's Circle: a circle kept by the (undrawn) map.
package com.amap.api.maps.model;

public class Circle {
    private final CircleOptions options;
    private boolean removed;

    /** Made by {@link com.amap.api.maps.AMap#addCircle(CircleOptions)}. */
    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
