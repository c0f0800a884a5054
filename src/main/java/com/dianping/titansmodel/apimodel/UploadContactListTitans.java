/*
 * Request model that reads one extra string from a JSONObject into a public field; apiReturn is a
 * TTUploadContactList field that this code does not assign.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTUploadContactList;

import org.json.JSONObject;

public final class UploadContactListTitans implements InitAPIModel {

    public String extra;

    public TTUploadContactList apiReturn;


    @Override
    public void initParamWithJSON(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.extra = obj.optString("extra");
    }

    public UploadContactListTitans() {
    }

    public UploadContactListTitans(JSONObject obj) {
        initParamWithJSON(obj);
    }
}
