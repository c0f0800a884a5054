/*
 * Lets Picasso scripts read whether the app may post notifications and open the system settings
 * page for this app. getSetting reports 1 when notifications are enabled and 0 when they are not,
 * and openSetting starts the app-details settings screen without sending a callback.
 */
package com.dianping.picassocommonmodules;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.support.v4.app.NotificationManagerCompat;

import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.bridge.EventCallback;
import com.dianping.picassocontroller.vc.ControllerHost;

import org.json.JSONObject;

/**
 * 管理推送权限的Module
 *
 * getSetting 获取当前权限
 * openSetting 打开系统权限
 *
 */
@Keep
@PCSBModule(name = "userPushSetting", stringify = true)
public class UserPushSettingModule {

    @Keep
    @PCSBMethod(name = "getSetting")
    public void getSetting(ControllerHost host, JSONObject arg, EventCallback callback) {
        // NotificationManagerCompat is built from the application context, so the answer covers
        // the whole app rather than one screen.
        boolean state = NotificationManagerCompat.from(host.getContext().getApplicationContext()).areNotificationsEnabled();
        JSONObject data = new JSONObject();
        try {
            int settingState;
            if (state) {
                settingState = 1;
            } else {
                settingState = 0;
            }
            // If putting the value fails, the error is printed and the callback still receives the
            // object, which may then be empty.
            data.put("setting", settingState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onComplete(data);
    }

    @Keep
    @PCSBMethod(name = "openSetting")
    public void openSetting(ControllerHost host) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI with the host app's own package name makes the settings screen open on
        // this app's details page.
        Uri uri = Uri.fromParts("package", host.getContext().getApplicationInfo().packageName, null);
        intent.setData(uri);
        host.getContext().startActivity(intent);
    }
}
