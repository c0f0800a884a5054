// Stand-in for the hotel compat SDK's build check (not among the sources): whether the running
// app is a debuggable build.
package com.meituan.hotel.android.compat.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.singleton.ContextSingleton;

public class BuildUtil {
    public static boolean isDebugBuild() {
        Context context = ContextSingleton.getInstance();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
