/*
 * Registers a service worker script for a scope on the service worker tied to this host's WebView.
 * If that WebView has no worker, it fails at once with "no worker". Otherwise the result arrives
 * asynchronously through the listener, which turns it into a JSON string callback.
 */
package com.dianping.titans.js.jshandler;

import com.dianping.titans.service.ServiceWorker;
import com.dianping.titans.service.ServiceWorkerManager;

public class RegisterServiceWorkerJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        String script = jsBean().argsJson.optString("script");
        String scope = jsBean().argsJson.optString("scope");
        ServiceWorker sw = ServiceWorkerManager.getServiceWorker(jsHost().getWebView());
        if (sw == null) {
            jsCallback("{\"status\":\"fail\",\"errorMsg\":\"no worker\"}");
            return;
        }
        sw.register(scope, script, true, new ServiceWorker.IRegisterListener() {
            @Override
            public void onResult(String scope, int code, String msg) {
                // A result code of 0 means success; any other code fails and passes the listener's
                // message to the page as errorMsg.
                if (code == 0) {
                    jsCallback("{\"status\":\"success\"}");
                } else {
                    jsCallback("{\"status\":\"fail\",\"errorMsg\":\"" + msg + "\"}");
                }
            }
        });
    }
}
