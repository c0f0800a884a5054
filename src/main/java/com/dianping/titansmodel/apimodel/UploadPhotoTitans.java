/*
 * Request model that reads localIds from a JSONObject as a single string, empty when the key is
 * missing and left null when the object is null.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class UploadPhotoTitans implements InitAPIModel {

    public String localIds;

    public TTResult apiReturn;


    @Override
    public void initParamWithJSON(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.localIds = obj.optString("localIds");
    }

    public UploadPhotoTitans() {
    }

    public UploadPhotoTitans(JSONObject obj) {
        initParamWithJSON(obj);
    }
}
