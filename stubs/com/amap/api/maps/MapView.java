// Stand-in for the AMap SDK's MapView: a plain FrameLayout; no map is drawn. It owns the AMap,
// and turns a tap into a marker or map click and a drag into camera moves.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    /** Where a map without options looks first (the centre of Beijing, zoom 10). */
    private static final CameraPosition DEFAULT_CAMERA =
            new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);

    private final AMap map;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this, DEFAULT_CAMERA);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MapView(Context context, AMapOptions options) {
        super(context);
        CameraPosition start = options != null && options.getCamera() != null
                ? options.getCamera() : DEFAULT_CAMERA;
        map = new AMap(this, start);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here, unlike the SDK's MapView, which needs onCreate to set
     * up and draw its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /**
     * Only one-finger taps and drags are handled here; the SDK's map also zooms by pinch, which
     * this stub never does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    map.onDrag(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.onDragEnd();
                } else {
                    performClick();
                    map.onTap(event.getX(), event.getY());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.onDragEnd();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
