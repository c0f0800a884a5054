package com.dianping.titans.js.jshandler;

import android.text.TextUtils;

import com.dianping.titans.utils.SharedConfig;

import org.json.JSONObject;

/**
 * Looks up a stored value by key through SharedConfig and returns it as {"value": ...}.
 */
public class RetrieveJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        String key = jsBean().argsJson.optString("key");
        String value = SharedConfig.getSharedValue(jsHost().getContext(), key);
        JSONObject jsonData = new JSONObject();
        try {
            // Missing and empty values both map to JSON null, so the page cannot tell an empty
            // stored string from an absent key.
            if (TextUtils.isEmpty(value)) {
                jsonData.put("value", JSONObject.NULL);
            } else {
                jsonData.put("value", value);
            }
        } catch (Exception e) {
            //ignore
        }
        jsCallback(jsonData);
    }

}
