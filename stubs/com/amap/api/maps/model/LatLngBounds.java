// Stand-in for AMap's 3D map SDK (com.amap.api.maps): its native engine cannot load on the JVM,
// so the map keeps camera, markers, lines and the shown info window as plain state.
package com.amap.api.maps.model;

/**
 * The rectangle between a south-west and a north-east corner.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
