/*
 * Adapts a Picasso EventCallback to ResultCallback so that handler results reach the page. Results
 * are filtered by status and sent to onAction, and errors are sent to onFail. A null EventCallback
 * makes both methods do nothing.
 */
package com.dianping.bridge.callback;

import com.dianping.picassocontroller.bridge.EventCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PicassoCallback implements ResultCallback {

    /**
     * May be null; both methods check it before use.
     */
    EventCallback picassoCallback;

    public PicassoCallback(EventCallback picassoCallback) {
        this.picassoCallback = picassoCallback;
    }


    @Override
    public void onResult(JSONObject result, String callbackID) {
        if (picassoCallback != null) {
            try {

                // A status of "success"/"1" or "fail"/"0" is forwarded to onAction with "result" removed.
                // So is a "result" of "next". Any other payload is dropped.
                if (result.has("status") && ("success".equals(result.getString("status")) || "1".equals(result.getString("status")))) {
                    // The JSONObject is changed in place before it is forwarded, so the caller's
                    // object loses "result" too: {"status":"1","result":{...}} reaches onAction as
                    // {"status":"1"}.
                    if (result.has("result")) {
                        result.remove("result");
                    }
                    picassoCallback.onAction(result);
                } else if (result.has("status") && ("fail".equals(result.get("status")) || "0".equals(result.getString("status")))) {
                    if (result.has("result")) {
                        result.remove("result");
                    }
                    picassoCallback.onAction(result);
                } else if (result.has("result") && "next".equals(result.getString("result"))) {
                    result.remove("result");
                    picassoCallback.onAction(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String err) {
        try {
            JSONObject result = new JSONObject();
            result.put("errMsg", err);
            // Errors go to onFail as {"errMsg": err}.
            if (picassoCallback != null)
                picassoCallback.onFail(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
