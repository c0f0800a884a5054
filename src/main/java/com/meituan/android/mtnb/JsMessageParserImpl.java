/*
 * Turns a JSON message string into a JsMessage by reading it with Gson into the private JsData
 * shape and copying its five fields across.
 */
package com.meituan.android.mtnb;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.meituan.android.interfaces.JsMessage;
import com.meituan.android.interfaces.JsMessageParser;

public class JsMessageParserImpl implements JsMessageParser {
    @Override
    public JsMessage get(String message) {
        Gson gson = new Gson();
        JsMessage jsMessage = new JsMessage();
        // A parse failure, a null input or a missing data field all end in the catch; fields
        // copied before the failure stay set, so an absent data field leaves the four string
        // fields filled.
        try {
            JsData jsData = gson.fromJson(message, JsData.class);
            jsMessage.setCallbackId(jsData.callbackId);
            jsMessage.setMethodName(jsData.methodName);
            jsMessage.setBusinessName(jsData.businessName);
            jsMessage.setModuleName(jsData.moduleName);
            jsMessage.setData(jsData.data.toString());
        }catch (Exception e){

        }
        return jsMessage;
    }

    private class JsData{
        String callbackId;
        JsonElement data;
        String businessName;
        String methodName;
        String moduleName;
    }
}
