/*
 * Read-only point of a location history: coordinates, a text address and an update time kept as
 * text.
 */
package com.zz.zero.model;

/**
 * One point of a location history.
 */
public class AddressHistoryModel {

    private double latitude;
    private double longitude;
    private String address;
    private String updateTime;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
