/*
 * Request model that copies share options from a JSONObject: six string keys and two int keys,
 * feed and shareType.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTShare;

import org.json.JSONObject;

public final class ShareTitans implements InitAPIModel {

    public String image;
    public String url;
    public int feed;
    public String desc;
    public String title;
    public int shareType;
    public String content;
    public String extra;

    public TTShare apiReturn;


    @Override
    public void initParamWithJSON(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.image = obj.optString("image");
        this.url = obj.optString("url");
        // Int keys that are missing or not numeric read as 0, and string keys read as empty
        // strings, so an absent shareType cannot be told apart from an explicit 0.
        this.feed = obj.optInt("feed");
        this.desc = obj.optString("desc");
        this.title = obj.optString("title");
        this.shareType = obj.optInt("shareType");
        this.content = obj.optString("content");
        this.extra = obj.optString("extra");
    }

    public ShareTitans() {
    }

    public ShareTitans(JSONObject obj) {
        initParamWithJSON(obj);
    }
}
