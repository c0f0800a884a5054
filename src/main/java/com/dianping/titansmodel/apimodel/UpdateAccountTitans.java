/*
 * Request model that reads the token and newtoken strings from a JSONObject; each becomes an empty
 * string when missing, and a null object leaves both null.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class UpdateAccountTitans implements InitAPIModel {

    public String newtoken;
    public String token;

    public TTResult apiReturn;


    @Override
    public void initParamWithJSON(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.newtoken = obj.optString("newtoken");
        this.token = obj.optString("token");
    }

    public UpdateAccountTitans() {
    }

    public UpdateAccountTitans(JSONObject obj) {
        initParamWithJSON(obj);
    }
}
