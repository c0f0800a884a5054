/*
 * Opens the authorization screen for a client id after recording the caller's callback in
 * AuthCallbackRegistry. launch is the short form: it passes empty platform and request-app values
 * and no cookie map.
 */
package com.meituan.ssologin;

import android.content.Context;
import android.content.Intent;

import com.meituan.ssologin.callback.BaseLoginCallback;
import com.meituan.ssologin.view.activity.AuthorizationActivity;

import java.util.HashMap;

public class AuthorizationLauncher {

    public static void launch(Context packageContext, String clientId, BaseLoginCallback callback) {
        launchWithParams(packageContext,clientId,"","",null,callback);
    }

    public static void launchWithParams(Context packageContext, String clientId, String platformType, String requestApp, HashMap cookiesInfoMap, BaseLoginCallback callback) {
        // The callback is added even when already logged in. In that case no screen opens, and the
        // callback stays in the list until it is cleared.
        AuthCallbackRegistry.getInstance().getCallbacks().add(callback);
        if (!AuthCallbackRegistry.getInstance().isLoggedIn()) {
            Intent intent = new Intent(packageContext, AuthorizationActivity.class);
            intent.putExtra("key_client_id", clientId);
            intent.putExtra("key_platform_type", platformType);
            intent.putExtra("key_request_app", requestApp);
            // Without a map the extra is left out entirely, so the screen finds no cookie info at
            // all.
            if (cookiesInfoMap != null) {
                intent.putExtra("key_cookie_info", cookiesInfoMap);
            }
            packageContext.startActivity(intent);
        }
    }
}
