/*
 * Immutable pair of a message and a code; getInstance is the only way to build one and returns a
 * new object on each call.
 */
package com.zz.zero.model;

public class MessageWrap {
    public final String message;
    public final int code;
    public static MessageWrap getInstance(String message, int code){
        return new MessageWrap(message,code);
    }

    private  MessageWrap(String message,int code){
        this.message = message;
        this.code = code;
    }
}
