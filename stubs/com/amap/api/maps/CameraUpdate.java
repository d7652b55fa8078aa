// Stand-in for the AMap SDK's CameraUpdate: a change to apply to the map's camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera after this update is applied to {@code current}. */
    abstract CameraPosition apply(CameraPosition current);
}
