/*
 * Context handed to script-facing code, exposing the activity, page state, JsHost, JSON
 * parameters, service and page contexts, and activity launching. Only getContext and
 * getPageContext are marked non-null, which is why UserAgentHelper checks getServiceContext for
 * null before using it.
 */
package com.sankuai.titans.protocol.webcompat.jshost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.sankuai.titans.protocol.bean.PageState;
import com.sankuai.titans.protocol.context.PageContext;
import com.sankuai.titans.protocol.context.ServiceContext;

import org.json.JSONObject;

public interface JsHostContext{
    ServiceContext getServiceContext();
    Activity getActivity();

    PageState getPageBean();

    JsHost getJsHost();

    JSONObject getJsonParams();

    @NonNull
    Context getContext();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    @NonNull
    PageContext getPageContext();
}
