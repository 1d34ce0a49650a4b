/*
 * Holds one friend entry mapped from JSON by Gson; its location entity comes from the
 * "userCurrentLocationEntity" key. Equality and hashing use only friendId, id and userId, so two
 * entries with the same three ids count as equal even if remark, emergency flag or location
 * differ. getRemark falls back to the entity's mobile when no remark is set.
 */
package com.zz.zero.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class FriendModel {

    /**
     * Compares just the three integer ids. Keep it in step with hashCode, which hashes the same
     * three fields, or hash-based collections will misbehave.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FriendModel friendModel = (FriendModel) obj;
        return friendId == friendModel.friendId &&
                id == friendModel.id &&
                userId == friendModel.userId;
    }

    public FriendModel(int friendId, int id, String isEmergency, String remark, int userId, ZUserCurrentLocationEntity entity) {
        this.friendId = friendId;
        this.id = id;
        this.isEmergency = isEmergency;
        this.remark = remark;
        this.userId = userId;
        this.entity = entity;
    }

    private int friendId;
    private int id;
    private int userId;
    private String isEmergency;
    private String remark;
    @SerializedName("userCurrentLocationEntity")
    private ZUserCurrentLocationEntity entity;

    @Override
    public int hashCode() {
        return Objects.hash(friendId, id, userId);
    }

    @Override
    public String toString() {
        return "FriendModel{" +
                "friendId=" + friendId +
                ", id=" + id +
                ", userId=" + userId +
                '}';
    }

    public int getFriendId() {
        return friendId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String isEmergency() {
        return isEmergency;
    }

    /**
     * Logs each new value under tag "ddd" before storing it.
     */
    public void setEmergency(String emergency) {
        Log.i("ddd","setEmergency: "+emergency);
        isEmergency = emergency;
    }

    /**
     * A null or empty remark returns entity.getMobile(), so entity must be non-null in that case.
     * For example, remark "" with an entity whose mobile is set yields that mobile.
     */
    public String getRemark() {


        if (TextUtils.isEmpty(remark)) {
            return  entity.getMobile();
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public ZUserCurrentLocationEntity getEntity() {
        return entity;
    }

    public void setEntity(ZUserCurrentLocationEntity entity) {
        this.entity = entity;
    }
}
