// Stand-in for AMap's 3D map SDK (com.amap.api.maps): its native engine cannot load on the JVM,
// so the map keeps camera, markers, lines and the shown info window as plain state.
package com.amap.api.maps;

/**
 * Present only as a class: the app's own map tab locks on MapFragment.class while creating its
 * single instance.
 */
public class MapFragment {
}
