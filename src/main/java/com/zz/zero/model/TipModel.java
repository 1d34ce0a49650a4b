package com.zz.zero.model;

/**
 * A place reminder: a circle of scope metres around address.
 */
public class TipModel {

    private int id;
    private String remark;
    private int scope;
    private String address;

    public int getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public int getScope() {
        return scope;
    }

    public String getAddress() {
        return address;
    }
}
