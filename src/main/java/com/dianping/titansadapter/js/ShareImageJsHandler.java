/*
 * Hands the raw argument JSON from the bridge bean, not a parsed model, to the performer's
 * shareImage, which reports a TTShare through this handler. No performer means no call.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansmodel.TTShare;

import org.json.JSONObject;

public class ShareImageJsHandler extends DelegatedJsHandler<JSONObject, TTShare> {
    @Override
    public void exec() {
        if (TitansWebManager.getJSBPerformer() != null) {
            TitansWebManager.getJSBPerformer().shareImage(jsBean().argsJson, this);
        }
    }

    @Override
    public boolean isApiSupported() {
        return TitansWebManager.getJSBPerformer() != null;
    }
}
