// Stand-in for the RN common library's AppInfo (not among the sources): the app's name, version
// and channel from its package and the channel the build carries.
package com.meituan.rn.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meituan.android.walle.WalleChannelReader;

public class AppInfo {
    public static final AppInfo helper = new AppInfo();

    private PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public String platform() {
        return "android";
    }

    public String appName(Context context) {
        return context.getPackageName();
    }

    public String appVersion(Context context) throws PackageManager.NameNotFoundException {
        return packageInfo(context).versionName;
    }

    public int versionCode(Context context) throws PackageManager.NameNotFoundException {
        return packageInfo(context).versionCode;
    }

    public String displayName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String channel(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        return channel == null ? "" : channel;
    }
}
