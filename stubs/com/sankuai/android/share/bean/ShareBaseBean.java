// Stand-in for the share SDK's ShareBaseBean (not among the sources): what a share carries.
package com.sankuai.android.share.bean;

import com.sankuai.android.share.interfaces.ShareHandler;

import java.io.Serializable;

public class ShareBaseBean implements Serializable {
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private boolean h5;
    private String bgName;
    private String buName;
    private String cid;
    private ShareMgeParams mgeParams;

    public ShareBaseBean(String title, String description, String url) {
        this(title, description, url, null);
    }

    public ShareBaseBean(String title, String description, String url, String imageUrl) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    /** The title a channel shows; every channel shows the share's own title. */
    public String getChannelTitle(ShareHandler.ShareChannel channel) {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The text a channel posts: the description. */
    public String getContent() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** Whether the share is a web page even without a URL of its own. */
    public boolean isH5() {
        return h5;
    }

    /** Business group, business unit and page id that the share reports under. */
    public String getBgName() {
        return bgName;
    }

    public String getBuName() {
        return buName;
    }

    public String getCid() {
        return cid;
    }

    /** The analytics events logged when this share succeeds or fails. */
    public ShareMgeParams getMgeParams() {
        return mgeParams;
    }

    public void setMgeParams(ShareMgeParams mgeParams) {
        this.mgeParams = mgeParams;
    }
}
