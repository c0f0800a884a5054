/*
 * Registers an empty crash-info provider with the shared CrashReporter and prints begin and end
 * markers to standard output. Any Throwable raised during registration is printed and swallowed,
 * so the caller always continues.
 */
package com.sankuai.meituan.android.knb.util;

import android.content.Context;

import com.meituan.crashreporter.CrashInfoProvider;
import com.meituan.crashreporter.CrashReporter;

public class WebViewCrashReporter {
    public static void registerCrashInfoProvider(final Context context) {
        System.out.println("WebViewCrash registerCrashInfoProvider begin");
        try{
            CrashReporter.getInstance().addCrashInfoProvider(new CrashInfoProvider() {
            });
        }catch (Throwable e){
            System.out.println(new StringBuffer("WebViewCrash \n").append(e.getLocalizedMessage()));
            e.printStackTrace();
        }
        System.out.println("WebViewCrash registerCrashInfoProvider end");
    }
}
