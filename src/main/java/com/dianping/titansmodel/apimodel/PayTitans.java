/*
 * Request model that reads the tradeno and paytoken strings from a JSONObject into public fields,
 * leaving apiReturn unassigned.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTPay;

import org.json.JSONObject;

public final class PayTitans implements InitAPIModel {

    public String tradeno;
    public String paytoken;

    public TTPay apiReturn;


    @Override
    public void initParamWithJSON(JSONObject obj) {
        if (obj == null) {
            return;
        }
        // Missing keys become empty strings, while a null object leaves both fields null.
        this.tradeno = obj.optString("tradeno");
        this.paytoken = obj.optString("paytoken");
    }

    public PayTitans() {
    }

    public PayTitans(JSONObject obj) {
        initParamWithJSON(obj);
    }
}
