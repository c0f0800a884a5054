package com.dianping.bridge.callback;

import com.dianping.picassocontroller.bridge.b;

import org.json.JSONException;
import org.json.JSONObject;

public class PicassoCallback implements ResultCallback {

    b picassoCallback;

    /**
     * May be null; both result paths check it before use.
     */
    public PicassoCallback(b picassoCallback) {
        this.picassoCallback = picassoCallback;
    }


    @Override
    public void onResult(JSONObject result, String callbackID) {
        if (picassoCallback != null) {
            try {

                // A status of "success"/"1" or "fail"/"0" is forwarded to d with "result" removed.
                // So is a "result" of "next". Any other payload is dropped.
                if (result.has("status") && ("success".equals(result.getString("status")) || "1".equals(result.getString("status")))) {
                    if (result.has("result")) {
                        result.remove("result");
                    }
                    picassoCallback.d(result);
                } else if (result.has("status") && ("fail".equals(result.get("status")) || "0".equals(result.getString("status")))) {
                    if (result.has("result")) {
                        result.remove("result");
                    }
                    picassoCallback.d(result);
                } else if (result.has("result") && "next".equals(result.getString("result"))) {
                    result.remove("result");
                    picassoCallback.d(result);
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
            // Errors go to c as {"errMsg": err}.
            if (picassoCallback != null)
                picassoCallback.c(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
