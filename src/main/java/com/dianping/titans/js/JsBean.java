package com.dianping.titans.js;

import com.dianping.titans.js.jshandler.JsHandler;

import org.json.JSONObject;

/**
 * One bridge call. All fields are public and start as null.
 */
public class JsBean {

    public String url;

    public String method;

    /** The raw "args" text of the call, and the same parsed as JSON (empty when it does not parse). */
    public String args;

    public JSONObject argsJson;

    public String module;

    public String action;

    public JSONObject data;

    public String callbackId;

    public String namespace;

    public JsHandler.ActionCallback callback;
}
