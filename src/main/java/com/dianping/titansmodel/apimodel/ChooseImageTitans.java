/*
 * Request model whose initParamWithJSON copies image-picking options from a JSONObject into public
 * fields, one key per field of the same name; apiReturn stays unset.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public final class ChooseImageTitans implements InitAPIModel {

    public TTResult apiReturn;
    public int count;
    public String type;
    public boolean ensureUpright;
    public int quality;
    public int maxHeight;
    public int height;
    public int maxWidth;
    public int width;
    public String returnType;
    public String selectedPhotos;


    @Override
    public void initParamWithJSON(JSONObject obj) {
        if (obj == null) {
            return;
        }
        // Absent or unparsable keys fall back to org.json defaults: 0 for ints, false for
        // ensureUpright and an empty string for the String fields, so a missing count reads as 0.
        this.count = obj.optInt("count");
        this.type = obj.optString("type");
        this.ensureUpright = obj.optBoolean("ensureUpright");
        this.quality = obj.optInt("quality");
        this.maxHeight = obj.optInt("maxHeight");
        this.height = obj.optInt("height");
        this.maxWidth = obj.optInt("maxWidth");
        this.width = obj.optInt("width");
        this.returnType = obj.optString("returnType");
        this.selectedPhotos = obj.optString("selectedPhotos");
    }

    public ChooseImageTitans() {
    }

    public ChooseImageTitans(JSONObject obj) {
        initParamWithJSON(obj);
    }
}
