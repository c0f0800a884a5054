/*
 * Passes the page's call to the globally registered jsb performer, handing over this handler so
 * the performer can read the arguments and answer. If no performer is registered, the call fails
 * with NOT_INITIALIZED, and the API is reported as unsupported.
 */
package com.dianping.titans.js.jshandler;

import com.dianping.titans.js.JsbPerformerManager;
import com.dianping.titans.js.TypedJsHandler;
import com.sankuai.meituan.android.knb.bean.JsErrorCode;

import org.json.JSONObject;

public class JsbPerformHandler extends TypedJsHandler<JSONObject, Object> {
    @Override
    public void exec() {
        if (JsbPerformerManager.getJsbPerformer() == null) {
            jsCallbackError(JsErrorCode.NOT_INITIALIZED.getCode(), "jsbPerformer not init");
            return;
        }
        JsbPerformerManager.getJsbPerformer().perform(this);
    }

    @Override
    public boolean isApiSupported() {
        return JsbPerformerManager.getJsbPerformer() != null;
    }

    @Override
    public int jsHandlerType() {
        return 1;
    }
}
