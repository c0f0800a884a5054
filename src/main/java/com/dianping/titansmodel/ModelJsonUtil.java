/*
 * Turns an array of JsonWritable into a JSONArray, skipping null elements. A null or empty array
 * gives an empty JSONArray, so callers never receive null.
 */
package com.dianping.titansmodel;

import org.json.JSONArray;

public class ModelJsonUtil {
    public static JSONArray toJsonArray(JsonWritable[] writables) {
        JSONArray jsonArray = new JSONArray();
        if (writables != null && writables.length > 0) {
            for (JsonWritable item : writables) {
                if (item != null) {
                    jsonArray.put(item.writeToJSON());
                }
            }
        }
        return jsonArray;
    }
}
