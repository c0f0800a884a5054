/*
 * Replies at once to the page with a JSON object that holds the user agent from TitansWebManager
 * under the key "ua".
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titansadapter.TitansWebManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUAJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject resultJson = new JSONObject();

        try {
            resultJson.put("ua", TitansWebManager.ua());
        } catch (JSONException ignored) {
        }

        // Sent even if put failed, in which case the object is empty.
        jsCallback(resultJson);
    }
}
