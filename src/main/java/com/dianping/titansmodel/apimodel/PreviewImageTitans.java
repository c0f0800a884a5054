/*
 * Request model that reads urls and current from a JSONObject as plain strings; urls is kept as
 * one string and is not parsed into a list here.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class PreviewImageTitans implements InitAPIModel {

    public String urls;
    public String current;

    public TTResult apiReturn;


    @Override
    public void initParamWithJSON(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.urls = obj.optString("urls");
        this.current = obj.optString("current");
    }

    public PreviewImageTitans() {
    }

    public PreviewImageTitans(JSONObject obj) {
        initParamWithJSON(obj);
    }
}
