/*
 * Returns device and app identity to JS synchronously. The fields are fixed platform and app-name
 * strings, the app's version name and package name read through the bridge's activity, the device
 * model and the SDK level string. They are wrapped as status 0 with message "ok" under data.info,
 * and the command result status is set to 10.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;

public class GetUACommand extends JsAbstractWebviewCodeCommand {
    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        UserAgent userAgent = new UserAgent();
        userAgent.platform = "android";
        userAgent.appName="meituan";
        userAgent.appVersion = getVersionName();
        userAgent.packageId = getPackageName();
        // osName holds the device model, and osVersion holds the API level as a string such as
        // "23".
        userAgent.osName = android.os.Build.MODEL;
        userAgent.osVersion=Build.VERSION.SDK;
        result.setStatus(10);
        UserAgentResponse userAgentResponse = new UserAgentResponse();
        userAgentResponse.status = 0;
        userAgentResponse.message="ok";
        UserAgentInfo userAgentInfo = new UserAgentInfo();
        userAgentInfo.info=userAgent;
        userAgentResponse.data = userAgentInfo;
        return userAgentResponse;
    }

    /**
     * Returns "" when the bridge or activity is missing or the package lookup fails.
     */
    private String getVersionName(){
        JsNativeBridge jsNativeBridge = getJsBridge();
        if( jsNativeBridge!=null){
            Activity activity = jsNativeBridge.getActivity();
            if(activity!=null){
                PackageManager packageManager = activity.getPackageManager();
                PackageInfo packageInfo = null;
                try {
                    packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if(packageInfo!=null) {
                    return packageInfo.versionName;
                }
            }
        }
        return "";
    }

    /**
     * Also returns "" without a bridge or activity, so packageId is never null on those paths.
     */
    private String getPackageName(){
        JsNativeBridge jsNativeBridge = getJsBridge();
        if( jsNativeBridge!=null){
            Activity activity = jsNativeBridge.getActivity();
            if(activity!=null){
                return activity.getPackageName();
            }
        }
        return "";
    }

    class UserAgentResponse{
        int status;
        String message;
        UserAgentInfo data;
    }

    class UserAgentInfo{
        UserAgent info;
    }

    class UserAgent{
        String platform;
        String appName;
        String appVersion;
        String osName;
        String osVersion;
        String packageId;
    }
}
