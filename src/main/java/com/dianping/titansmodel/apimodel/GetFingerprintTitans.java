/*
 * Request model that reads one business string from a JSONObject; apiReturn is a TTFingerprint
 * field this code never assigns.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTFingerprint;

import org.json.JSONObject;

public final class GetFingerprintTitans implements InitAPIModel {

    public String business;

    public TTFingerprint apiReturn;


    @Override
    public void initParamWithJSON(JSONObject obj) {
        if (obj == null) {
            return;
        }
        // A missing key yields an empty string.
        this.business = obj.optString("business");
    }

    public GetFingerprintTitans() {
    }

    public GetFingerprintTitans(JSONObject obj) {
        initParamWithJSON(obj);
    }
}
