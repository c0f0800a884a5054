/*
 * Reports the host app's version name to the page as {"version": ...}. The name is read from the
 * package manager on the first call only and then kept in a static field, so it is shared by every
 * instance.
 */
package com.dianping.titans.js.jshandler;

import android.content.Context;

import org.json.JSONObject;

public class GetVersionJsHandler extends BaseJsHandler {

    private static String VERSION;

    @Override
    public void exec() {
        JSONObject jsonData = new JSONObject();
        try {
            if (VERSION == null) {
                Context context = jsHost().getContext();
                VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
            jsonData.put("version", VERSION);
        } catch (Exception e) {
            //ignore
        }
        // The callback is sent even if the lookup fails, in which case the page gets an empty
        // object.
        jsCallback(jsonData);
    }

}
