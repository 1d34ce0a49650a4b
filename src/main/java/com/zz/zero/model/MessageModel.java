package com.zz.zero.model;

import java.util.List;

/**
 * One message of my/my-msg-list. type "1" is a friend request, "2" a call for help and "3" a
 * place reminder; handleType "1-1" / "1-2" marks a request accepted / ignored.
 */
public class MessageModel {

    /**
     * Last list MessageActivity loaded; null until then.
     */
    public static List<MessageModel> messageModels;

    private int id;
    private String type;
    private String msg;
    private String time;
    private String handleType;

    /**
     * Empties the cached messages and the MessageManager's list, e.g. on log out.
     */
    public static void clear() {
        if (messageModels != null) {
            messageModels.clear();
        }
        if (MessageManager.getSingleton() != null) {
            MessageManager.getSingleton().getModels().clear();
        }
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }
}
