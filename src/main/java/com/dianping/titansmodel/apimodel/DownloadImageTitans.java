/*
 * Request model that copies image download options, four int keys and the imageFormat and imageUrl
 * strings, from a JSONObject into public fields.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTDownloadImage;

import org.json.JSONObject;

public final class DownloadImageTitans implements InitAPIModel {

    public TTDownloadImage apiReturn;
    public int maxHeight;
    public int maxWidth;
    public int quality;
    public String imageFormat;
    public int type;
    public String imageUrl;


    @Override
    public void initParamWithJSON(JSONObject obj) {
        // Null input returns early, so DownloadImageTitans(null) keeps the ints at 0 and the
        // Strings at null rather than empty strings.
        if (obj == null) {
            return;
        }
        this.maxHeight = obj.optInt("maxHeight");
        this.maxWidth = obj.optInt("maxWidth");
        this.quality = obj.optInt("quality");
        this.imageFormat = obj.optString("imageFormat");
        this.type = obj.optInt("type");
        this.imageUrl = obj.optString("imageUrl");
    }

    public DownloadImageTitans() {
    }

    public DownloadImageTitans(JSONObject obj) {
        initParamWithJSON(obj);
    }
}
