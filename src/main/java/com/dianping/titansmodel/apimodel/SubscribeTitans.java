/*
 * Request model that reads a single action string from a JSONObject, empty when the key is absent;
 * apiReturn is typed TTSubscribe and is never set here.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTSubscribe;

import org.json.JSONObject;

public final class SubscribeTitans implements InitAPIModel {

    public String action;

    public TTSubscribe apiReturn;


    @Override
    public void initParamWithJSON(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.action = obj.optString("action");
    }

    public SubscribeTitans() {
    }

    public SubscribeTitans(JSONObject obj) {
        initParamWithJSON(obj);
    }
}
