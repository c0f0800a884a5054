/*
 * Answers JavaScript bridge calls for the "log" method. It reads the "data" string from the
 * message's JSON payload, passes it to StatisticsFacade.JsToNative, and sends a JSON reply back
 * through the bridge. The reply holds the callback id and an inner object with status 0 plus the
 * parsed result, or status 1 plus an error message. setJsBridge must be called before a log
 * message arrives.
 */
package com.meituan.android.common.statistics.mtnb;

import android.text.TextUtils;

import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.JsonUtil;
import com.meituan.android.common.statistics.utils.LogUtil;
import com.meituan.android.interfaces.JsMessage;
import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommand;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatJsNativeCommand implements JsNativeCommand {

    private static final String ERROR_MESSAGE = "server error!";

    private static final String SUCCESS_MESSAGE = "success!";

    private static final String KEY_CALLBACK_ID = "callbackId";
    private static final String KEY_STATUS = "status";
    private static final String KEY_DATA = "data";
    private static final String KEY_MESSAGE = "message";

    private static final String METHOD_LOG = "log";

    /**
     * Stays null until setJsBridge stores the bridge; execute uses it without a check.
     */
    private JsNativeBridge jsNativeBridge;

    @Override
    public void init() {
        // nothing to do
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String execute(JsMessage message) {
        // Messages for any other method get no reply.
        if (METHOD_LOG.equals(message.getMethodName())) {//MTNB.log

            Map<String, Object> data = new HashMap<>();
            data.put(KEY_CALLBACK_ID, message.getCallbackId());

            try {
                // The payload must be a JSON object with a string "data" key; a missing key or
                // malformed JSON throws and is handled by the catch below.
                String result = StatisticsFacade.JsToNative(new JSONObject(message.getData()).getString(KEY_DATA));

                JSONObject mtnbData = new JSONObject();

                if (!TextUtils.isEmpty(result)) {
                    // The result must itself be JSON object text, or this throws and the catch
                    // sends the error reply.
                    mtnbData.put(KEY_DATA, new JSONObject(result));
                    mtnbData.put(KEY_STATUS, 0);
                    mtnbData.put(KEY_MESSAGE, SUCCESS_MESSAGE);
                    data.put(KEY_DATA, mtnbData);

                } else {
                    // A null or empty result from JsToNative is reported as status 1.
                    mtnbData.put(KEY_STATUS, 1);
                    mtnbData.put(KEY_MESSAGE, ERROR_MESSAGE);
                    data.put(KEY_DATA, mtnbData);
                }

            } catch (Exception e) {
                LogUtil.e("statistics", "StatJsNativeCommand - execute: " + e.getMessage(), e);

                Map<String, Object> mtnbErr = new HashMap<>();
                mtnbErr.put(KEY_STATUS, 1);
                mtnbErr.put(KEY_MESSAGE, ERROR_MESSAGE);
                data.put(KEY_DATA, mtnbErr);
            }
            // Runs after both branches and the catch, so every log call gets a reply under its
            // callback id.
            jsNativeBridge.jsResponseCallback(JsonUtil.mapToJSONString(data));
        }
        // The answer goes only through the callback, so the return value is always empty.
        return "";
    }

    @Override
    public void addListener(Listener listener) {
        // nothing to do
    }

    @Override
    public void setJsBridge(JsNativeBridge bridge) {
        jsNativeBridge = bridge;
    }

}
