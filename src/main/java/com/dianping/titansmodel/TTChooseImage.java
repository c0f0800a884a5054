package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chosen images: the TTResult fields, then the images as "photoInfos".
 */
public class TTChooseImage extends TTResult {
    public TTImageInfo[] photoInfos;

    @Override
    public void putFields(JSONObject jsonObject) {
        super.putFields(jsonObject);
        try {
            jsonObject.put("photoInfos", ModelHelper.toJsonArray(photoInfos));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
