/*
 * Request model that reads a single action string from a JSONObject, empty when absent; unlike
 * SubscribeTitans, its apiReturn is typed TTResult.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class UnsubscribeTitans implements InitAPIModel {

    public String action;

    public TTResult apiReturn;


    @Override
    public void initParamWithJSON(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.action = obj.optString("action");
    }

    public UnsubscribeTitans() {
    }

    public UnsubscribeTitans(JSONObject obj) {
        initParamWithJSON(obj);
    }
}
