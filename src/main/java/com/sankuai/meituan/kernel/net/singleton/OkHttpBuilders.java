/*
 * Makes OkHttpClient builders of two kinds. One is a preset with 60-second connect, write and read
 * timeouts, a cookie jar over a fresh CookieStore and a NetSocketFactory. The other is configured
 * by NetOptions.
 */
package com.sankuai.meituan.kernel.net.singleton;

import android.util.Log;

import com.sankuai.meituan.common.net.NetSocketFactory;
import com.sankuai.meituan.kernel.net.NetOptions;
import com.sankuai.meituan.kernel.net.okhttp3.CookieJarWrapper;
import com.sankuai.meituan.kernel.net.okhttp3.CookieStore;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

final class OkHttpBuilders
{
    public static OkHttpClient.Builder createBuilder() {
        return new OkHttpClient.Builder().connectTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).cookieJar(new CookieJarWrapper(new CookieStore())).socketFactory(new NetSocketFactory());
    }
    
    public static OkHttpClient.Builder createBuilderFor(final NetOptions netOptions) {
        if (netOptions == null) {
            // A null NetOptions falls back to the preset builder.
            return createBuilder();
        }
        // A non-null NetOptions starts from a bare builder, so none of the preset timeouts, cookie
        // jar or socket factory apply unless configureOkHttpBuilder sets them.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            netOptions.configureOkHttpBuilder(builder);
            return builder;
        }
        catch (Throwable t) {
            t.printStackTrace();
            com.dianping.networklog.Logan.w("inject OkHttp3 Builder exception. " + Log.getStackTraceString(t), 2);
            return builder;
        }
    }
}
