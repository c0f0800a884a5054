/*
 * Request model that reads a key and a value string from a JSONObject; both become empty strings
 * when absent, and null input leaves them null.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class StoreTitans implements InitAPIModel {

    public String value;
    public String key;

    public TTResult apiReturn;


    @Override
    public void initParamWithJSON(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.value = obj.optString("value");
        this.key = obj.optString("key");
    }

    public StoreTitans() {
    }

    public StoreTitans(JSONObject obj) {
        initParamWithJSON(obj);
    }
}
