// Stand-in for AMap's search SDK (com.amap.api.services): AMap's servers cannot be reached here.
// POI search hands on to android.location.Geocoder; route search answers a one-step drive path.
package com.amap.api.services.route;

/**
 * Named only by RouteSearch.OnRouteSearchListener; this stand-in plans drive routes only.
 */
public class BusRouteResult {
}
