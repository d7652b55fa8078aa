// Stand-in for the AMap SDK's UiSettings: remembers the settings; nothing is drawn.
package com.amap.api.maps;

public class UiSettings {
    private int logoPosition;
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setLogoPosition(int logoPosition) {
        this.logoPosition = logoPosition;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
