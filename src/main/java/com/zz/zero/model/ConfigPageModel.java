package com.zz.zero.model;

/**
 * One banner of a page config: picture, the page it opens and that page's title.
 */
public class ConfigPageModel {

    private String picUrl;
    private String renderUrl;
    private String title;

    public String getPicUrl() {
        return picUrl;
    }

    public String getRenderUrl() {
        return renderUrl;
    }

    public String getTitle() {
        return title;
    }
}
