/*
 * Holds a page id and a callback name, and sends JSON results back to that page's controller
 * through the JS engine dispatcher, tagged with a phase string. Each public callback method only
 * picks the phase.
 */
package com.dianping.picassocontroller.bridge;

import com.dianping.picassocontroller.jse.JsEngineDispatcher;
import com.dianping.picassocontroller.vc.ControllerHost;
import com.dianping.picassocontroller.vc.VCRegistry;

import org.json.JSONObject;

public class EventCallback {
    private final String pageId;
    private final String callbackName;

    public EventCallback(String pageId, String callbackName) {
        this.pageId = pageId;
        this.callbackName = callbackName;
    }

    /**
     * The controller is looked up again on every call, so if the page is no longer registered the
     * result is silently dropped.
     */
    private void dispatch(JSONObject jsonObject, String phase) {
        ControllerHost controller = VCRegistry.getController(pageId);
        if (controller == null) {
            return;
        }
        JsEngineDispatcher.getInstance(controller.getContext()).sendCallback(controller, callbackName, jsonObject, phase);
    }

    public String getCallbackName() { return callbackName; }

    public void onFail(JSONObject jsonObject) {
        dispatch(jsonObject, "fail");
    }

    public void onAction(JSONObject jsonObject) {
        dispatch(jsonObject, "action");
    }

    /**
     * Reports the same success_complete phase as onSuccessComplete, with nothing else added.
     */
    public void onComplete(JSONObject jsonObject) {
        onSuccessComplete(jsonObject);
    }

    public void onSuccessComplete(JSONObject jsonObject) {
        dispatch(jsonObject, "success_complete");
    }

}
