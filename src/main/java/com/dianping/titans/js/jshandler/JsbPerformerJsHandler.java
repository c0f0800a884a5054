/*
 * Forwards the raw JS argument JSON to the shared JsbPerformerManager and hands activity results
 * for request code 10103 back to it. When no manager instance exists, the API reports itself
 * unsupported and calls fail with the no-such-method code.
 */
package com.dianping.titans.js.jshandler;

import android.content.Intent;

import com.dianping.titans.js.JsbPerformerManager;
import com.dianping.titans.js.ResultSender;
import com.dianping.titans.js.TypedJsHandler;
import com.sankuai.meituan.android.knb.bean.PerberException;

import org.json.JSONObject;

public class JsbPerformerJsHandler extends TypedJsHandler<JSONObject, Object> {


    @Override
    public int jsHandlerType() {
        return 1;
    }

    @Override
    public boolean isApiSupported() {
        return JsbPerformerManager.getInstance() != null;
    }

    @Override
    public void exec() {
        if (JsbPerformerManager.getInstance() == null) {
            jsCallbackError(PerberException.CODE_NO_SUCH_METHOD.getCode(), "jsbPerformer not init");
            return;
        }
        JsbPerformerManager.getInstance().execute(jsBean().argsJson, this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10103:
                if (JsbPerformerManager.getInstance() == null) {
                    return;
                }
                // The manager receives this call's key, the raw activity result, and this handler
                // as the sender of the answer.
                JsbPerformerManager.getInstance().onResult(jsBean().key, requestCode, resultCode, data, (ResultSender) this);
                break;

            // Results with other request codes are ignored.
            default:
                return;
        }
    }
}
