/*
 * Exposes exc under the CNB module name to the Picasso controller. exc first runs any KNB page
 * initializer that is waiting. It then reads "method" and "args" from the call on the main thread
 * and passes them to CnbManager as a handler request. Results and errors go back through a
 * PicassoCallback wrapped around the caller's EventCallback. The callback name serves as the
 * callbackId that CnbHost.loadJs matches results against.
 */
package com.dianping.bridge;

import android.os.Handler;
import android.support.annotation.Keep;

import com.dianping.bridge.callback.PicassoCallback;
import com.dianping.bridge.helper.CnbManager;
import com.dianping.bridge.jshost.CnbHost;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.bridge.EventCallback;
import com.dianping.picassocontroller.vc.ControllerHost;
import com.sankuai.meituan.android.knb.KnbPageInitializer;
import com.sankuai.meituan.android.knb.KnbWebUtils;

import org.json.JSONException;
import org.json.JSONObject;

@PCSBModule(name = "CNB", stringify = true)
@Keep
public class CNB {

    @PCSBMethod(name = "exc")
    @Keep
    public void exc(final ControllerHost controllerHost, final JSONObject params, final EventCallback eventCallback) {
        // 取出并清除KNB中保存的初始化对象
        KnbPageInitializer knbPageInitializer = KnbWebUtils.getPageInitializer();
        // The initializer is consumed: it is set to null after it runs, so only the first exc call
        // after it was stored runs it.
        if (knbPageInitializer != null) {
            knbPageInitializer.initialize(controllerHost.getContext());
            KnbWebUtils.setPageInitializer(null);
        }
        // All handler work is posted to the main looper of the host's context, so exc returns
        // before the handler runs and any error arrives asynchronously.
        new Handler(controllerHost.getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PicassoCallback picassoCallback = new PicassoCallback(eventCallback);
                // Without a "method" key nothing reaches CnbManager and the caller gets "method
                // error".
                if (params.has("method")) {
                    try {
                        String method = params.getString("method");
                        CnbHost jsHost;
                        JSONObject arg = new JSONObject();
                        if (params.has("args")) {
                            // "args" is read as a string and parsed; a malformed string throws
                            // JSONException, which is printed and reported through onError.
                            arg = new JSONObject(params.getString("args"));
                        }
                        // isPicasso is added to every args object, including the empty one used
                        // when "args" is absent, so a call without args hands the handler
                        // {"isPicasso":true}.
                        arg.put("isPicasso", true);

                        // Hosts of type com.dianping.base.PicassoController supply their own CnbHost and use
                        // execute. Any other host gets a new CnbHost on its context and goes
                        // through dispatch, keyed by controllerHost.getKey().
                        if (controllerHost instanceof com.dianping.base.PicassoController) {
                            jsHost = ((com.dianping.base.PicassoController) controllerHost).getJsHost();
                            CnbManager.getInstance().execute(jsHost, method, arg, picassoCallback, eventCallback.getCallbackName());
                        } else {
                            jsHost = new CnbHost(controllerHost.getContext());
                            CnbManager.getInstance().dispatch(jsHost, method, arg, picassoCallback, eventCallback.getCallbackName(), controllerHost.getKey());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        picassoCallback.onError("params error");
                    }
                } else {
                    picassoCallback.onError("method error");
                }
            }
        });
    }
}
