/*
 * Builds a user-agent string for a JsHostContext: getUserAgent prefers the service context's value
 * and otherwise falls back to the web view settings, and any exception on either path ends in an
 * empty string.
 */
package com.sankuai.titans.protocol.webadapter;

import android.text.TextUtils;

import com.sankuai.titans.protocol.webcompat.jshost.JsHostContext;

public class UserAgentHelper {
    private static String getWebViewUserAgent(JsHostContext context){
        String defaultUA = "";
        try{
            defaultUA = context.getJsHost().getCompatWebView().getSettings().getUserAgentString();
        }
        catch (Exception e){

        }

        return defaultUA;
    }

    public static String getUserAgent(JsHostContext context){
        String ua = "";
        try{
            String semanticUA = (context != null && context.getServiceContext() != null) ? context.getServiceContext().getUserAgent() : "";
            // A null or empty service value triggers the web view fallback.
            ua = !TextUtils.isEmpty(semanticUA) ? semanticUA : getWebViewUserAgent(context);
        }
        catch (Exception e){
        }
        return ua;
    }

}
