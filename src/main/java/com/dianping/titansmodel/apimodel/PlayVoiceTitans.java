/*
 * Request model that reads the localId string from a JSONObject, which becomes an empty string
 * when the key is absent.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class PlayVoiceTitans implements InitAPIModel {

    public String localId;

    public TTResult apiReturn;


    @Override
    public void initParamWithJSON(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.localId = obj.optString("localId");
    }

    public PlayVoiceTitans() {
    }

    public PlayVoiceTitans(JSONObject obj) {
        initParamWithJSON(obj);
    }
}
