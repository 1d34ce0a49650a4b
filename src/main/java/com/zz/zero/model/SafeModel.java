/*
 * Immutable pair of an emergency phone number and its id. The constructor takes the phone first.
 */
package com.zz.zero.model;

/**
 * An emergency contact.
 */
public class SafeModel {

    private int id;
    private String emergencyPhone;

    public SafeModel(String emergencyPhone, int id) {
        this.emergencyPhone = emergencyPhone;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getEmergencyPhone() {
        return emergencyPhone;
    }
}
