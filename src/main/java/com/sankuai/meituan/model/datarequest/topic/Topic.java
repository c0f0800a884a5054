package com.sankuai.meituan.model.datarequest.topic;

import java.io.Serializable;

/**
 * A topic page that can be shared: its title, name, image and share text and link.
 */
public class Topic implements Serializable {

    /** The text and link a share of the topic carries. */
    public static class ShareInfo implements Serializable {
        public String message;
        public String url;
    }

    private long id;
    private String title;
    private String name;
    private String imageUrl;
    private ShareInfo shareInfo;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }
}
