/*
 * Opens the page-supplied url as an ACTION_VIEW intent with FLAG_ACTIVITY_CLEAR_TOP. If a matching
 * activity already runs in the task, the activities above it are finished.
 */
package com.dianping.titans.js.jshandler;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class PopToJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        String url = jsBean().argsJson.optString("url");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The object stays empty on success. If startActivity throws, for example because no
        // activity handles the url, it carries status "fail".
        JSONObject jsonData = new JSONObject();
        try {
            jsHost().startActivity(intent);
        } catch (Exception e) {
            try {
                jsonData.put("status", "fail");
                jsonData.put("errMsg", "Cannot find matched activity");
            } catch (JSONException jsonException) {
                //ignore
            }
        }
        jsCallback(jsonData);
    }

}
