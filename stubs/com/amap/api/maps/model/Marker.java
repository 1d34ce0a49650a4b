// Stand-in for AMap's 3D map SDK (com.amap.api.maps): its native engine cannot load on the JVM,
// so the map keeps camera, markers, lines and the shown info window as plain state.
package com.amap.api.maps.model;

/**
 * A marker on the map. Its info window is built by the map's InfoWindowAdapter and shown inside
 * the MapView.
 */
public final class Marker {

    /**
     * The map that holds the marker (implemented by AMap).
     */
    public interface Owner {
        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    private final Owner owner;
    private final LatLng position;
    private final String title;
    private boolean infoWindowEnable = true;

    public Marker(MarkerOptions options, Owner owner) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        if (!enable) {
            hideInfoWindow();
        }
    }

    public void showInfoWindow() {
        if (infoWindowEnable) {
            owner.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        owner.hideInfoWindow(this);
    }

    public void remove() {
        owner.removeMarker(this);
    }
}
