/*
 * Lists the host hooks MRN asks for resources, request handling, HTTP and mapi clients, the city
 * and module config, web views, pull-refresh views and fallback strings. MRNConfigLoader picks one
 * implementation, and the resolvers and view managers call it through getDelegate().
 */
package com.meituan.android.mrn.config;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import com.dianping.dataservice.mapi.ApiRequest2;
import com.meituan.android.mrn.component.mrnwebview.WebViewProvider;
import com.meituan.android.mrn.component.pullrefresh.PullRefreshView;
import com.meituan.android.mrn.config.city.CityConfig;
import com.meituan.android.mrn.module.ModuleConfig;
import com.sankuai.meituan.android.knb.listener.JsListener;
import com.sankuai.meituan.retrofit2.raw.RawCall.CallFactory;

public interface ConfigDelegate {

    @StyleRes
    int getStyleRes();

    /**
     * Callers such as MRNProgressManager chain calls on this result without checking for null.
     */
    @NonNull
    RequestHandler getRequestHandler();

    ApiRequest2 createMapiClient(Context rcToken);

    WebViewProvider getWebViewProvider();

    PullRefreshView createPullRefreshView(Context rcToken);

    CallFactory createCallFactory(Context rcContext);

    CityConfig getCityConfig(Context rcToken);

    ModuleConfig getModuleConfig(String name);

    @DrawableRes
    int getLoadingIconRes();

    @DrawableRes
    int getErrorIconRes();

    @Deprecated
    JsListener getKnbListener();

    /**
     * FallbackConfigDelegate answers every key with an empty string.
     */
    String getFallbackString(String key);

}
