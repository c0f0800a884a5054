package com.dianping.titans.js.jshandler;

import com.dianping.titans.client.ImageTitleHelper;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.ui.ITitleBar;
import com.dianping.titans.ui.ITitleContentV2;

/**
 * Shows an image, loaded from the page's imageUrl, as the title-bar content. It first checks that
 * the host, the title bar and an attached V2 title content all exist.
 */
public class SetImageTitleJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        String url = jsBean().argsJson.optString("imageUrl");
        JsHost jsHost = jsHost();
        if (jsHost == null) {
            // A missing host reports code 1 with message 1, while a missing title bar or a missing
            // or detached title content reports code 1 with message 3.
            jsCallbackError(1, ImageTitleHelper.getErrMsg(1));
            return;
        }
        ITitleBar titleBar = jsHost.getTitleBarHost();
        if (titleBar == null) {
            jsCallbackError(1, ImageTitleHelper.getErrMsg(3));
            return;
        }
        ITitleContentV2 contentV2 = titleBar.getTitleContentV2();
        if (contentV2 == null || contentV2.isDetachedFromWindow()) {
            jsCallbackError(1, ImageTitleHelper.getErrMsg(3));
            return;
        }
        // The listener fires once loading finishes. An err of 0 means success and gets an empty
        // callback; any other value is sent back with its matching message.
        ImageTitleHelper.setImgTitle(contentV2, url, new ImageTitleHelper.ISetTitleListener() {
            @Override
            public void onErr(ITitleContentV2 contentV2, String url, int err) {
                if (err == 0) {
                    jsCallback();
                } else {
                    jsCallbackError(err, ImageTitleHelper.getErrMsg(err));
                }
            }
        });
    }
}
