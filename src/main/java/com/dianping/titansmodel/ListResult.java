/*
 * Extends BaseResult with an array of items and writes them as a JSON array under the key "ret".
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class ListResult extends BaseResult {
    public ResultItem[] items;

    @Override
    public JSONObject writeToJSON() {
        JSONObject jsonObject = new JSONObject();
        writeToJSON(jsonObject);
        return jsonObject;
    }

    @Override
    public void writeToJSON(JSONObject json) {
        // Writes the four base keys again instead of calling super, so a change to BaseResult's
        // keys must be repeated here.
        try {
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
            // A null or empty items array becomes an empty JSON array, not a missing key.
            json.put("ret", ModelJsonUtil.toJsonArray(items));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
