/*
 * Delegates location lookup to the registered performer. It passes the raw argument JSON from the
 * bridge bean rather than a parsed model, and results come back as a JsBridgeResult through this
 * handler.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titans.js.JsBridgeResult;
import com.dianping.titansadapter.IJSBPerformer;
import com.dianping.titansadapter.TitansWebManager;

import org.json.JSONObject;

public class GetLocationJsHandler extends DelegatedJsHandler<JSONObject, JsBridgeResult> {

    @Override
    public void exec() {
        // Read once into a local so that the null check and the call use the same performer.
        IJSBPerformer performer = TitansWebManager.getJSBPerformer();
        if (null != performer) {
            performer.getLocation(jsBean().argsJson, this);
        }
    }

    @Override
    public boolean isApiSupported() {
        return TitansWebManager.getJSBPerformer() != null;
    }

    @Override
    protected String getApiVersion() {
        return "1.2.0";
    }
}
