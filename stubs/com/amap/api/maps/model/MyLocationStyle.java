// Stand-in for AMap's 3D map SDK (com.amap.api.maps): its native engine cannot load on the JVM,
// so the map keeps camera, markers, lines and the shown info window as plain state.
package com.amap.api.maps.model;

/**
 * How the "my location" layer is drawn; there is no such layer here, so nothing is kept.
 */
public final class MyLocationStyle {
    /**
     * Show the position once, without following it.
     */
    public static final int LOCATION_TYPE_SHOW = 0;

    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
