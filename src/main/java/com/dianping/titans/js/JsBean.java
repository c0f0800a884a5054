package com.dianping.titans.js;

import com.dianping.titans.js.jshandler.JsHandler;

import org.json.JSONObject;

/**
 * One bridge call. All fields are public and start as null.
 */
public class JsBean {

    public String module;

    public String action;

    public JSONObject data;

    public String callbackId;

    public String namespace;

    public JsHandler.ActionCallback callback;
}
