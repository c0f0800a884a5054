/*
 * Tells the JS caller whether Wi-Fi is enabled, returned as a wifiStatus boolean. The check goes
 * through a utils WifiHelper that wraps a helper bound to the scene token.
 */
package com.dianping.titans.js.jshandler;

import android.util.Log;

import com.sankuai.meituan.android.knb.util.WifiHelper;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class WifiStatusJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        WifiHelper privacyWifiHelper = new WifiHelper(jsHost().getActivity(), getSceneToken());
        com.dianping.titans.utils.WifiHelper wifiHelper = new com.dianping.titans.utils.WifiHelper(privacyWifiHelper);
        try {
            boolean status = wifiHelper.isWifiEnabled();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("wifiStatus", status);
            jsCallback(jsonObject);
        } catch (JSONException e) {
            jsCallbackErrorMsg(Log.getStackTraceString(e));

        }
    }



}
