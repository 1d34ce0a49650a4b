/*
 * Draws one driving route on an AMap map and removes it again. linePoints rebuilds the points from
 * the stored path whenever needed, and addToMap keeps handles to what it adds. zoomToSpan fits the
 * camera to the same points. The setters only affect the next addToMap call.
 */
package com.zz.zero.module.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层
 * <p>
 * Draws a drive path as one line from the start through every step's points to the end, with
 * start and end markers while node icons are visible. Pass-by points already lie on the steps.
 */
public class DrivingRouteOverlay {
    /**
     * With no traffic data the colourful line is drawn all in the "smooth traffic" colour.
     */
    private static final int COLOR_SMOOTH = 0xff00b050;
    /**
     * Line colour when the colourful option is off.
     */
    private static final int COLOR_ROUTE = 0xff537edc;
    /**
     * Margin passed to newLatLngBounds around the route.
     */
    private static final int SPAN_PADDING = 50;

    private AMap mAMap;
    private DrivePath mDrivePath;
    private LatLng mStartPoint;
    private LatLng mEndPoint;
    private boolean nodeIconVisible = true;
    private boolean isColorfulline = true;
    private Polyline mPolyline;
    /**
     * Markers added by addToMap, kept so removeFromMap can take them off. Empty when node icons
     * are hidden.
     */
    private List<Marker> mMarkers = new ArrayList<>();

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        mAMap = amap;
        mDrivePath = path;
        // Converted once into map coordinates. linePoints puts them at both ends.
        mStartPoint = new LatLng(start.getLatitude(), start.getLongitude());
        mEndPoint = new LatLng(end.getLatitude(), end.getLongitude());
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void setIsColorfulline(boolean iscolorful) {
        isColorfulline = iscolorful;
    }

    public void addToMap() {
        // Width is fixed at 18, and the colour follows isColorfulline at this moment, so set the
        // flags before adding.
        mPolyline = mAMap.addPolyline(new PolylineOptions().addAll(linePoints()).width(18)
                .color(isColorfulline ? COLOR_SMOOTH : COLOR_ROUTE));
        if (nodeIconVisible) {
            mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mStartPoint).title("起点")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_start))));
            mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mEndPoint).title("终点")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_end))));
        }
    }

    /**
     * Removes only what addToMap added.
     */
    public void removeFromMap() {
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    /**
     * Moves the camera so the whole line fits the map.
     */
    public void zoomToSpan() {
        List<LatLng> points = linePoints();
        // Starts as an inverted box so the first point sets all four edges. linePoints always
        // holds at least the start point.
        double south = 90, west = 180, north = -90, east = -180;
        for (LatLng point : points) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        // For example, latitudes 30.1 and 30.3 with longitudes 120.0 and 120.2 give the box from
        // 30.1,120.0 to 30.3,120.2.
        LatLngBounds bounds = new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, SPAN_PADDING));
    }

    private List<LatLng> linePoints() {
        List<LatLng> points = new ArrayList<>();
        addPoint(points, mStartPoint);
        // A null path or step list leaves a straight start-to-end line, or a single point when the
        // two coincide.
        if (mDrivePath != null && mDrivePath.getSteps() != null) {
            for (DriveStep step : mDrivePath.getSteps()) {
                for (LatLonPoint point : step.getPolyline()) {
                    addPoint(points, new LatLng(point.getLatitude(), point.getLongitude()));
                }
            }
        }
        addPoint(points, mEndPoint);
        return points;
    }

    /**
     * Skips a point equal to the one before it.
     */
    private static void addPoint(List<LatLng> points, LatLng point) {
        // Only neighbours are compared: a step ending where the next starts gives that point once,
        // while a later return to an earlier point is kept.
        if (points.isEmpty() || !points.get(points.size() - 1).equals(point)) {
            points.add(point);
        }
    }
}
