// Stand-in for AMap's search SDK (com.amap.api.services): AMap's servers cannot be reached here.
// POI search hands on to android.location.Geocoder; route search answers a one-step drive path.
package com.amap.api.services.core;

/**
 * A place found by a POI search: its name (title), address (snippet) and position.
 */
public class PoiItem {
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;

    public PoiItem(LatLonPoint latLonPoint, String title, String snippet) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
