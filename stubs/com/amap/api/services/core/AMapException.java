// Stand-in for AMap's search SDK (com.amap.api.services): AMap's servers cannot be reached here.
// POI search hands on to android.location.Geocoder; route search answers a one-step drive path.
package com.amap.api.services.core;

/**
 * Result codes the search listeners receive.
 */
public class AMapException extends Exception {
    /**
     * The search succeeded (also when it found nothing).
     */
    public static final int CODE_AMAP_SUCCESS = 1000;
}

