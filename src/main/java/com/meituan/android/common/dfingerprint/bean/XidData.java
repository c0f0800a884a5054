/*
 * Merges two JSON payloads with three extra identifier fields into one JSON string for an ID
 * generation request; the public fields are filled first, then toString builds the combined
 * object.
 */
package com.meituan.android.common.dfingerprint.bean;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.dfingerprint.utils.CommonUtils;

/**
 * Xid数据Bean
 */
public class XidData {
    // XID 生成接口请求数据
    public String dfpData = "";
    // XID 生成接口native请求数据
    public String nativeData = "";
    //oaid
    public String oaid = "";
    public String userid = "";
    public String trueResolution = "";

    @Override
    public String toString() {
        JsonParser parser = new JsonParser();
        // Both strings must hold JSON object text by the time toString runs, or getAsJsonObject
        // throws; CommonUtils.jion combines the two objects before the extra keys are added.
        JsonObject obj = CommonUtils.jion(parser.parse(dfpData).getAsJsonObject(), parser.parse(nativeData).getAsJsonObject());
        obj.addProperty("m242", oaid);
        obj.addProperty("m304", userid);
        obj.addProperty("m305", trueResolution);
        return obj.toString();
    }
}
