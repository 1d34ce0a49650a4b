// Stand-in for AMap's 3D map SDK (com.amap.api.maps): its native engine cannot load on the JVM,
// so the map keeps camera, markers, lines and the shown info window as plain state.
package com.amap.api.maps;

/**
 * The map's controls and gestures; there is nothing to draw them on, so the choices are dropped.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setLogoBottomMargin(int margin) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }
}
