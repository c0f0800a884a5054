/*
 * Builds and hands out OkHttpClient instances: five cached clients, each in its own holder class
 * and built on first use of its key, plus fresh clients built from NetOptions. Each builder starts
 * from OkHttpBuilders, and all but the statistics client pass through HttpDnsInstaller.
 * Interceptors are then added in a fixed order, which is the order OkHttp runs them on a request.
 * The Application, request context and debug flag are read from NetConfigHolder when each client
 * is built, so their values at that moment are the ones the client keeps.
 */
package com.sankuai.meituan.kernel.net.singleton;

import android.app.Application;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor;
import com.sankuai.meituan.kernel.net.NetOptions;
import com.sankuai.meituan.kernel.net.NetOptionsDefault;
import com.sankuai.meituan.kernel.net.base.NetConfigHolder;
import com.sankuai.meituan.kernel.net.httpDns.HttpDnsInstaller;
import com.sankuai.meituan.kernel.net.okhttp3.AppInfoInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.CommonHeaderInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.ConnectionInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.CookieInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.CronetInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.DebugInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.GzipInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.HeaderInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.LogInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.MonitorInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.MtGuardInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.NamedInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.ProtocolInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.RetryInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.SecurityInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.SignInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.ThrottleInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.TraceInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.UnifiedInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

class OkHttpClients
{
    /**
     * Keys are compared with equals, so matching is case-sensitive. Each branch touches only its
     * own holder class, so getClientByKey("uuid") builds the uuid client and leaves the other four
     * unbuilt.
     */
    static OkHttpClient getClientByKey(final String key) {
        // A null key does not throw; it goes to getDefaultClient, which returns the api client.
        if (key == null) {
            return getDefaultClient();
        }
        if (key.equals("okdefault")) {
            return DefaultClientHolder.client;
        }
        if (key.equals("statistics")) {
            return StatisticsClientHolder.client;
        }
        if (key.equals("analyser")) {
            return AnalyserClientHolder.client;
        }
        if (key.equals("uuid")) {
            return UuidClientHolder.client;
        }
        if (key.equals("api")) {
            return ApiClientHolder.client;
        }
        // Any other key, including the empty string, throws IllegalArgumentException.
        throw new IllegalArgumentException("key: " + key + "not supported");
    }

    /**
     * Replaces the builder's protocol list with exactly HTTP/1.1 and SPDY/3, and returns the same
     * builder so the call can be nested inside installHttpDns.
     */
    private static OkHttpClient.Builder addProtocols(final OkHttpClient.Builder builder) {
        final List<Protocol> list = new ArrayList<Protocol>();
        list.add(Protocol.HTTP_1_1);
        list.add(Protocol.SPDY_3);
        builder.protocols(list);
        return builder;
    }

    /**
     * Builds a new client on every call instead of reusing a cached one. Called with null, it
     * yields the same chain as the okdefault client: preset builder, DNS step, the "defaultokhttp"
     * name, gzip, then log.
     */
    static OkHttpClient createClient(final NetOptions netOptions) {
        final Application application = NetConfigHolder.getApplication();
        final OkHttpClient.Builder builder = OkHttpBuilders.createBuilderFor(netOptions);
        final OkHttpClient.Builder installHttpDns = HttpDnsInstaller.installHttpDns(builder, application);
        // Index 0 puts the name ahead of anything already in the list, including interceptors
        // added by the options or by HttpDnsInstaller.
        installHttpDns.interceptors().add(0, new NamedInterceptor("defaultokhttp"));
        installHttpDns.addInterceptor(new GzipInterceptor());
        // Only a NetOptionsDefault or a subclass skips logging; a null netOptions fails instanceof
        // and so still gets LogInterceptor.
        if (!(netOptions instanceof NetOptionsDefault)) {
            installHttpDns.addInterceptor(new LogInterceptor());
        }
        return installHttpDns.build();
    }

    /**
     * Returns the api client, not the okdefault one.
     */
    static OkHttpClient getDefaultClient() {
        return ApiClientHolder.client;
    }

    /**
     * Each holder's static block runs once, on first access to its client field, so the client is
     * built lazily and then reused by every caller.
     */
    private static class AnalyserClientHolder
    {
        private static OkHttpClient client;
        
        static {
            AnalyserClientHolder.client = createAnalyserClient();
        }
        
        private static OkHttpClient createAnalyserClient() {
            final Application application = NetConfigHolder.getApplication();
            final OkHttpClient.Builder installHttpDns = HttpDnsInstaller.installHttpDns(OkHttpBuilders.createBuilder(), application);
            // Inserting at 0 and then at 1 makes CommonHeaderInterceptor run first and
            // HeaderInterceptor second, ahead of any HttpDnsInstaller interceptors and the
            // appended chain.
            installHttpDns.interceptors().add(0, new CommonHeaderInterceptor());
            installHttpDns.interceptors().add(1, new HeaderInterceptor());
            installHttpDns.addInterceptor(new UnifiedInterceptor(application));
            installHttpDns.addInterceptor(new MonitorInterceptor());
            // Passes the request context held at build time; if NetConfigHolder later returns a
            // different context, this interceptor keeps the earlier reference.
            installHttpDns.addInterceptor(new MtGuardInterceptor(SignProvider.getInstance(), NetConfigHolder.getRequestContext()));
            installHttpDns.addInterceptor(new CookieInterceptor());
            installHttpDns.addInterceptor(new Ok3CandyInterceptor(application));
            installHttpDns.addInterceptor(new RetryInterceptor());
            installHttpDns.addInterceptor(new LogInterceptor());
            return installHttpDns.build();
        }
    }
    
    /**
     * Backs the "api" key as well as every null-key and getDefaultClient call, so edits here
     * change the default path.
     */
    private static class ApiClientHolder
    {
        private static OkHttpClient client;
        
        static {
            ApiClientHolder.client = createApiClient();
        }
        
        private static OkHttpClient createApiClient() {
            final Application application = NetConfigHolder.getApplication();
            // Unlike the analyser and okdefault clients, this one is limited to HTTP/1.1 and
            // SPDY/3 through addProtocols.
            final OkHttpClient.Builder installHttpDns = HttpDnsInstaller.installHttpDns(addProtocols(OkHttpBuilders.createBuilder()), application);
            installHttpDns.interceptors().add(0, new CommonHeaderInterceptor());
            installHttpDns.interceptors().add(1, new HeaderInterceptor());
            // NamedInterceptor("okhttp") sits third, right after the two header interceptors.
            installHttpDns.interceptors().add(2, new NamedInterceptor("okhttp"));
            installHttpDns.addInterceptor(new ConnectionInterceptor());
            installHttpDns.addInterceptor(new UnifiedInterceptor(application));
            installHttpDns.addInterceptor(new AppInfoInterceptor(application));
            installHttpDns.addInterceptor(new SecurityInterceptor(application));
            installHttpDns.addInterceptor(new SignInterceptor(application));
            installHttpDns.addInterceptor(new ProtocolInterceptor());
            installHttpDns.addInterceptor(new MonitorInterceptor());
            installHttpDns.addInterceptor(new GzipInterceptor());
            installHttpDns.addInterceptor(new MtGuardInterceptor(SignProvider.getInstance(), NetConfigHolder.getRequestContext()));
            installHttpDns.addInterceptor(new CookieInterceptor());
            installHttpDns.addInterceptor(new ThrottleInterceptor(application));
            installHttpDns.addInterceptor(new TraceInterceptor());
            installHttpDns.addInterceptor(new CronetInterceptor(application));
            installHttpDns.addInterceptor(new RetryInterceptor());
            installHttpDns.addInterceptor(new LogInterceptor());
            // The debug flag is read once, at build time; when added, DebugInterceptor is the last
            // application interceptor.
            if (NetConfigHolder.isDebug()) {
                installHttpDns.addInterceptor(new DebugInterceptor());
            }
            return installHttpDns.build();
        }
    }
    
    private static class DefaultClientHolder
    {
        private static OkHttpClient client;
        
        static {
            DefaultClientHolder.client = createDefaultClient();
        }
        
        /**
         * Keyed "okdefault", this builds the same chain as createClient(null), but this instance
         * is cached and shared.
         */
        private static OkHttpClient createDefaultClient() {
            final Application application = NetConfigHolder.getApplication();
            final OkHttpClient.Builder installHttpDns = HttpDnsInstaller.installHttpDns(OkHttpBuilders.createBuilder(), application);
            installHttpDns.interceptors().add(0, new NamedInterceptor("defaultokhttp"));
            installHttpDns.addInterceptor(new GzipInterceptor());
            installHttpDns.addInterceptor(new LogInterceptor());
            return installHttpDns.build();
        }
    }
    
    private static class StatisticsClientHolder
    {
        private static OkHttpClient client;
        
        static {
            StatisticsClientHolder.client = createStatisticsClient();
        }
        
        /**
         * Skips HttpDnsInstaller and the Application entirely; its only addition is
         * ProtocolInterceptor, appended after the preset builder's settings.
         */
        private static OkHttpClient createStatisticsClient() {
            final OkHttpClient.Builder builder = OkHttpBuilders.createBuilder();
            builder.interceptors().add(new ProtocolInterceptor());
            return builder.build();
        }
    }
    
    private static class UuidClientHolder
    {
        private static OkHttpClient client;
        
        static {
            UuidClientHolder.client = createUuidClient();
        }
        
        private static OkHttpClient createUuidClient() {
            final Application application = NetConfigHolder.getApplication();
            // Mirrors the api chain without NamedInterceptor, GzipInterceptor and
            // TraceInterceptor, and keeps the same HTTP/1.1 and SPDY/3 limit.
            final OkHttpClient.Builder installHttpDns = HttpDnsInstaller.installHttpDns(addProtocols(OkHttpBuilders.createBuilder()), application);
            installHttpDns.interceptors().add(0, new CommonHeaderInterceptor());
            installHttpDns.interceptors().add(1, new HeaderInterceptor());
            installHttpDns.addInterceptor(new ConnectionInterceptor());
            installHttpDns.addInterceptor(new UnifiedInterceptor(application));
            installHttpDns.addInterceptor(new AppInfoInterceptor(application));
            installHttpDns.addInterceptor(new SecurityInterceptor(application));
            installHttpDns.addInterceptor(new SignInterceptor(application));
            installHttpDns.addInterceptor(new ProtocolInterceptor());
            // Here DebugInterceptor, when added, comes right after ProtocolInterceptor and before
            // MonitorInterceptor, earlier than in the api chain.
            if (NetConfigHolder.isDebug()) {
                installHttpDns.addInterceptor(new DebugInterceptor());
            }
            installHttpDns.addInterceptor(new MonitorInterceptor());
            installHttpDns.addInterceptor(new MtGuardInterceptor(SignProvider.getInstance(), NetConfigHolder.getRequestContext()));
            installHttpDns.addInterceptor(new CookieInterceptor());
            installHttpDns.addInterceptor(new ThrottleInterceptor(application));
            installHttpDns.addInterceptor(new CronetInterceptor(application));
            installHttpDns.addInterceptor(new RetryInterceptor());
            installHttpDns.addInterceptor(new LogInterceptor());
            return installHttpDns.build();
        }
    }
}
