// Stand-in for AMap's search SDK (com.amap.api.services): AMap's servers cannot be reached here.
// POI search hands on to android.location.Geocoder; route search answers a one-step drive path.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keyword search for places through the platform geocoder. searchPOIAsyn() asks the geocoder for
 * the keyword and answers on the main thread: onPoiSearched(result, 1000) with the page's
 * places (none when nothing is found), or (null, GEOCODER_FAILED) when the geocoder
 * fails. Places are ordered by distance from the query's location when it has one.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum;
        private LatLonPoint location;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }
    }

    /** Our own code for a failed geocoder lookup. */
    private static final int GEOCODER_FAILED = -1;

    private static Geocoder geocoder;
    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final int first = query.pageNum * query.pageSize;
        Geocoder.GeocodeListener callback = new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                answer(mainHandler, new PoiResult(query, page(addresses, first), new ArrayList<SuggestionCity>()),
                        AMapException.CODE_AMAP_SUCCESS);
            }

            @Override
            public void onError(String message) {
                answer(mainHandler, null, GEOCODER_FAILED);
            }
        };
        try {
            geocoder(context).getFromLocationName(query.keyword, first + query.pageSize, callback);
        } catch (IllegalArgumentException e) {
            callback.onError(e.getMessage());
        }
    }

    /**
     * The process's one geocoder, made once and shared by all searches (tests set their own here).
     */
    private static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context);
        }
        return geocoder;
    }

    private void answer(Handler mainHandler, final PoiResult result, final int rCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, rCode);
                }
            }
        });
    }

    private List<PoiItem> page(List<Address> addresses, int first) {
        List<PoiItem> items = new ArrayList<>();
        if (addresses == null) {
            return items;
        }
        for (Address address : addresses) {
            if (!address.hasLatitude() || !address.hasLongitude()) {
                continue;
            }
            StringBuilder snippet = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                snippet.append(i > 0 ? " " : "").append(address.getAddressLine(i));
            }
            String title = address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0);
            items.add(new PoiItem(new LatLonPoint(address.getLatitude(), address.getLongitude()),
                    title != null ? title : query.keyword, snippet.toString()));
        }
        final LatLonPoint center = query.location;
        if (center != null) {
            Collections.sort(items, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distance(center, a.getLatLonPoint()), distance(center, b.getLatLonPoint()));
                }
            });
        }
        return first < items.size() ? items.subList(first, items.size()) : new ArrayList<PoiItem>();
    }

    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = a.getLatitude() - b.getLatitude();
        double dLng = (a.getLongitude() - b.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
        return dLat * dLat + dLng * dLng;
    }
}
