package com.zz.zero.model;

/**
 * One feedback entry; contentType "1" is the user's own text, anything else a reply.
 */
public class FeebBackHistroyModel {

    private String content;
    private String contentType;
    private String createTime;

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCreateTime() {
        return createTime;
    }
}
