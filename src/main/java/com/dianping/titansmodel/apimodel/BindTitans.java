/*
 * Request model that copies the url, appKey, scope and type keys out of a JSONObject into public
 * fields; apiReturn is never set here.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class BindTitans implements InitAPIModel {

    public String url;
    public String appKey;
    public String scope;
    public int type;

    public TTResult apiReturn;


    @Override
    public void initParamWithJSON(JSONObject obj) {
        // A null object leaves every field at its current value.
        if (obj == null) {
            return;
        }
        this.url = obj.optString("url");
        this.scope = obj.optString("scope");
        this.type = obj.optInt("type");
        this.appKey = obj.optString("appKey");
    }

    public BindTitans() {
    }

    public BindTitans(JSONObject obj) {
        initParamWithJSON(obj);
    }
}
