/*
 * Shows the page's "content" text as a toast. It always acknowledges at once, even when there is
 * no host and nothing is shown.
 */
package com.dianping.titans.js.jshandler;

import com.dianping.titans.js.JsHost;
import com.sankuai.meituan.android.knb.util.ToastUtils;

public class ToastHandler extends BaseJsHandler {
    @Override
    public void exec() {
        String content = jsBean().argsJson.optString("content");
        // optInt returns 0 when "duration" is absent. Only 1 selects the long toast; 0, 2 or any
        // other value shows a short one.
        int duration = jsBean().argsJson.optInt("duration");
        JsHost jsHost = jsHost();
        if (jsHost != null) {
            if (duration == 1) {
                ToastUtils.showLongToast(jsHost.getActivity(), content);
            } else {
                ToastUtils.showShortToast(jsHost.getActivity(), content);
            }
        }
        jsCallback();
    }

    @Override
    public int jsHandlerType() {
        return 1;
    }
}
