/*
 * Passes a typed PerformRequestModel from getParam to the shared JsbPerformerManager. Activity
 * results with request code 10103 or 1 are routed back to the manager, with this handler as the
 * result sender. If the manager is missing, the call fails with the no-such-method code.
 */
package com.dianping.titans.js.jshandler;

import android.content.Intent;

import com.dianping.titans.js.JsbPerformerManager;
import com.dianping.titans.js.ResultSender;
import com.dianping.titans.js.TypedJsHandler;
import com.dianping.titansmodel.apimodel.PerformRequestModel;
import com.sankuai.meituan.android.knb.bean.PerberException;

public class JsbPerformerRequestHandler extends TypedJsHandler<PerformRequestModel, Object> {

    @Override
    public void exec() {
        if (JsbPerformerManager.getInstance() == null) {
            jsCallbackError(PerberException.CODE_NO_SUCH_METHOD.getCode(), "jsbPerformer not init");
            return;
        }
        JsbPerformerManager.getInstance().request(getParam(), this);
    }

    @Override
    public int jsHandlerType() {
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10103:
            case 1:
                // Results that arrive after the manager instance is gone are dropped.
                if (JsbPerformerManager.getInstance() == null) {
                    return;
                }
                JsbPerformerManager.getInstance().onResult(jsBean().key, requestCode, resultCode, data, (ResultSender) this);
                break;

            // Any other request code is ignored.
            default:
                return;
        }
    }
}
