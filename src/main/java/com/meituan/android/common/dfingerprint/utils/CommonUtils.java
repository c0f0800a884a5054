package com.meituan.android.common.dfingerprint.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * JSON helpers of the fingerprint SDK.
 */
public class CommonUtils {

    /**
     * One object with the members of both; where a name stands in both, the second's value wins.
     */
    public static JsonObject jion(JsonObject first, JsonObject second) {
        JsonObject joined = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : first.entrySet()) {
            joined.add(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, JsonElement> entry : second.entrySet()) {
            joined.add(entry.getKey(), entry.getValue());
        }
        return joined;
    }
}
