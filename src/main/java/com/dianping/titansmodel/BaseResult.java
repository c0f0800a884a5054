/*
 * A plain result model that serializes its four public fields into a JSONObject. Other classes in
 * the bridge pass it back through ResultSender.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResult implements JsonWritable {
    public String result;
    public int errorCode;
    public String errorMsg;
    public String status;


    @Override
    public JSONObject writeToJSON() {
        JSONObject jsonObject = new JSONObject();
        writeToJSON(jsonObject);
        return jsonObject;
    }

    /**
     * org.json's put with a null value removes the key, so any null string field is left out.
     * errorCode is always written.
     */
    public void writeToJSON(JSONObject json) {
        try {
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
