package com.dianping.titans.js.jshandler;

import android.content.Context;

/**
 * Deletes the given key from the private "jsbridge_storage" preferences. It uses commit, which
 * writes synchronously, before the empty callback is sent.
 */
public class RemoveJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        String key = jsBean().argsJson.optString("key");
        jsHost().getContext().getSharedPreferences("jsbridge_storage", Context.MODE_PRIVATE).edit().remove(key).commit();
        jsCallback();
    }

}
