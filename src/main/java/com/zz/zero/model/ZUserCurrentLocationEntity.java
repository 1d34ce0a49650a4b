/*
 * Read-only snapshot of a friend's position: user id, mobile, coordinates with a text address,
 * battery and update time.
 */
package com.zz.zero.model;

/**
 * A friend's last synced position, power being the battery fraction 0..1.
 */
public class ZUserCurrentLocationEntity {

    private int userId;
    private String mobile;
    private double latitude;
    private double longitude;
    private String address;
    /**
     * A float, so a fraction such as 0.85 is held at single precision.
     */
    private float power;
    /**
     * Kept as raw text; no date parsing happens here.
     */
    private String updateTime;

    public int getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public float getPower() {
        return power;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
