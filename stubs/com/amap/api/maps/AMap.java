// Stand-in for AMap's 3D map SDK (com.amap.api.maps): its native engine cannot load on the JVM,
// so the map keeps camera, markers, lines and the shown info window as plain state.
package com.amap.api.maps;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one MapView: camera, markers and lines. One marker's info window at a time is shown
 * as a child of the MapView, built by the InfoWindowAdapter.
 */
public class AMap {

    /**
     * Builds the view of a marker's info window; getInfoContents is asked when getInfoWindow gives
     * null.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 10;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;

    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void removeMarker(Marker marker) {
            hideInfoWindow(marker);
            markers.remove(marker);
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (!markers.contains(marker)) {
                return;
            }
            hideInfoWindow(infoWindowMarker);
            View view = null;
            if (infoWindowAdapter != null) {
                view = infoWindowAdapter.getInfoWindow(marker);
                if (view == null) {
                    view = infoWindowAdapter.getInfoContents(marker);
                }
            }
            if (view == null) {
                TextView title = new TextView(mapView.getContext());
                title.setText(marker.getTitle());
                view = title;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            infoWindowMarker = marker;
            infoWindowView = view;
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker != null && marker == infoWindowMarker) {
                mapView.removeView(infoWindowView);
                infoWindowMarker = null;
                infoWindowView = null;
            }
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void showBuildings(boolean enabled) {
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            setCamera(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2),
                    fitZoom(ne.latitude - sw.latitude, ne.longitude - sw.longitude, (sw.latitude + ne.latitude) / 2,
                            update.padding));
            return;
        }
        setCamera(update.target != null ? update.target : target, Float.isNaN(update.zoom) ? zoom : update.zoom);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerOwner);
        markers.add(marker);
        return marker;
    }

    /**
     * The markers now on the map, in the order they were added.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Removes every marker, line and info window.
     */
    public void clear() {
        markerOwner.hideInfoWindow(infoWindowMarker);
        markers.clear();
        polylines.clear();
    }

    void setCamera(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /**
     * The zoom at which the span fills the view less padding: at zoom z the world's 360 degrees of
     * longitude are 256 * 2^z pixels wide, and a degree of latitude is 1 / cos(latitude) times
     * taller than one of longitude.
     */
    private float fitZoom(double latSpan, double lngSpan, double latitude, int padding) {
        DisplayMetrics metrics = mapView.getResources().getDisplayMetrics();
        int viewWidth = mapView.getWidth() > 0 ? mapView.getWidth() : metrics.widthPixels;
        int viewHeight = mapView.getHeight() > 0 ? mapView.getHeight() : metrics.heightPixels;
        double width = Math.max(viewWidth - 2 * padding, 1);
        double height = Math.max(viewHeight - 2 * padding, 1);
        double byWidth = Math.log(width * 360 / (256 * Math.max(lngSpan, 1e-9))) / Math.log(2);
        double byHeight = Math.log(height * 360 * Math.cos(Math.toRadians(latitude))
                / (256 * Math.max(latSpan, 1e-9))) / Math.log(2);
        return (float) Math.min(byWidth, byHeight);
    }
}
