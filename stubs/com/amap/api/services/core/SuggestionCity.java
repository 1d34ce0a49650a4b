// Stand-in for AMap's search SDK (com.amap.api.services): AMap's servers cannot be reached here.
// POI search hands on to android.location.Geocoder; route search answers a one-step drive path.
package com.amap.api.services.core;

/**
 * A city that holds the keyword when a search finds no place. The geocoder gives none.
 */
public class SuggestionCity {
    private final String cityName;
    private final String cityCode;
    private final String adCode;

    public SuggestionCity(String cityName, String cityCode, String adCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
