package com.dianping.bridge.callback;

import org.json.JSONObject;

public interface ResultCallback {

    /**
     * callbackID is the id the result was matched by in CnbHost.loadJs.
     */
    void onResult(JSONObject params, String callbackID);

    void onError(String err);
}
