// Stand-in for AMap's 3D map SDK (com.amap.api.maps): its native engine cannot load on the JVM,
// so the map keeps camera, markers, lines and the shown info window as plain state.
package com.amap.api.maps.model;

/**
 * An icon for a marker; nothing draws markers here, so it holds nothing.
 */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
