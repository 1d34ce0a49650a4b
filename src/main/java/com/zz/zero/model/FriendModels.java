/*
 * Process-wide holder of the friend list. getInstance lazily creates the one instance, taking its
 * lock on UserInfo.class. The setters replace the list and set isInit, while clear empties the
 * list in place and resets isInit, so callers can tell whether a list has been loaded since the
 * last clear.
 */
package com.zz.zero.model;

import com.common.util.GsonUtil;

import java.util.List;
import java.util.Map;

public class FriendModels {

    public boolean isInit = false;
    private List<FriendModel> friendModel;
    private static FriendModels singleton;

    /**
     * Returns the field as is, so it is null until getInstance or setSingleton has run.
     */
    public static FriendModels getSingleton() {
        return singleton;
    }

    public static void setSingleton(FriendModels singleton) {
        FriendModels.singleton = singleton;
    }

    public List<FriendModel> getFriendModel() {
        return friendModel;
    }

    public void setFriendModel(List<FriendModel> friendModel) {
        this.friendModel = friendModel;
        isInit = true;
    }

    /**
     * Converts raw map rows into FriendModel objects through GsonUtil before storing them.
     */
    public void setFriendModelForMaps(List<Map> list) {
        this.friendModel = GsonUtil.gsonMapToList(list, FriendModel.class);
        isInit = true;
    }

    private FriendModels() {
    }

    public void clear() {

        isInit = false;
        if (friendModel != null) {
            friendModel.clear();
        }
    }

    public static FriendModels getInstance() {
        if (singleton == null) {
            synchronized (UserInfo.class) {
                if (singleton == null) {
                    singleton = new FriendModels();
                }
            }
        }

        return singleton;
    }

}
