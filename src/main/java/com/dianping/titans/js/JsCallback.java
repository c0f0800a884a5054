/*
 * Receives a single JSON object as the result of a call.
 */
package com.dianping.titans.js;

import org.json.JSONObject;

public interface JsCallback {
    void jsCallback(JSONObject object);
}
