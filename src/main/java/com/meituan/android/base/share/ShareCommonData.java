package com.meituan.android.base.share;

import java.io.Serializable;

/**
 * A share of any page: title, text, link and image, with optional per-channel texts (each falls
 * back to the text) and the categories and values its analytics events carry.
 */
public class ShareCommonData implements Serializable {
    private String title;
    private String content;
    private String url;
    private String imageUrl;
    private String weiboContent;
    private String qqContent;
    private String weixinMomentsContent;
    private String contentForChannel8;
    private String contentForChannel32;
    private String contentForChannel64;
    private String contentForChannel256;
    private String mgeCategory;
    private String mgeValue;
    private String statCategory;
    private String statValue;
    private String category;
    private String tag;

    public ShareCommonData(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWeiboContent() {
        return weiboContent;
    }

    public String getQqContent() {
        return qqContent;
    }

    public String getWeixinMomentsContent() {
        return weixinMomentsContent;
    }

    public String getContentForChannel8() {
        return contentForChannel8;
    }

    public String getContentForChannel32() {
        return contentForChannel32;
    }

    public String getContentForChannel64() {
        return contentForChannel64;
    }

    public String getContentForChannel256() {
        return contentForChannel256;
    }

    public String getMgeCategory() {
        return mgeCategory;
    }

    public String getMgeValue() {
        return mgeValue;
    }

    public String getStatCategory() {
        return statCategory;
    }

    public String getStatValue() {
        return statValue;
    }

    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }
}
