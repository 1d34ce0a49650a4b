// Stand-in for AMap's search SDK (com.amap.api.services): AMap's servers cannot be reached here.
// POI search hands on to android.location.Geocoder; route search answers a one-step drive path.
package com.amap.api.services.core;

/**
 * A point in degrees as the search services take and give it.
 */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
