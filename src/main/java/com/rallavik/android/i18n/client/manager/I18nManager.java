/*
 * Keeps one process-wide manager that holds a text loader per namespace, builds and caches
 * Retrofit service proxies, and loads text packages in the background. init copies the configs and
 * queues initClients on a single-thread executor. For each config, initClients gets or creates a
 * loader in the test or product environment, chosen by the stored preference, then ensures and
 * updates its packages. createService caches one proxy per interface in a static map and reads
 * httpClient only when it builds a proxy, so setHttpClient must come before the first
 * createService for that client to be used.
 */
package com.rallavik.android.i18n.client.manager;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.rallavik.android.i18n.MLocale;
import com.rallavik.android.i18n.client.TextResourceLoader;
import com.rallavik.android.i18n.client.model.I18nConfig;
import com.rallavik.android.i18n.client.service.I18nApi;
import com.rallavik.android.i18n.enums.Environment2;
import com.rallavik.android.i18n.monitor.DefaultI18nMonitor;
import com.rallavik.android.i18n.monitor.I18nMonitor;
import com.rallavik.android.i18n.util.GsonFactory;
import com.rallavik.android.i18n.util.I18nLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class I18nManager {
    /**
     * Keyed only by namespaceId, so a later request for the same namespace gets the first loader
     * even if its projectId, name or env differ.
     */
    private final Map<String, TextResourceLoader> clientsByNamespace = new HashMap<>();
    private ArrayList<I18nConfig> configs;
    private ExecutorService executor;
    /**
     * Static and filled lazily; each interface's proxy is built once and then reused, so its base
     * URL and interceptors stay fixed after the first call.
     */
    private final static Map<Class, Object> serviceCache = new HashMap<>(1);
    private RawCall.Factory httpClient;
    private RetryPolicyProvider retryPolicyProvider = new RetryPolicyProvider();
    private I18nMonitor monitor;

    private Retrofit.Builder createRetrofitBuilder(String baseUrl){
        return (new Retrofit.Builder())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.create()))
                .callFactory(httpClient);
    }
    /**
     * Holder idiom: JVM class initialisation creates INSTANCE once, on the first getInstance call,
     * without explicit locking.
     */
    private static class SingletonHolder{
        private static final I18nManager INSTANCE = new I18nManager();
    }
    public static I18nManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Read on every call, so a changed preference affects only URLs and loaders created
     * afterwards, not cached services or existing loaders.
     */
    private boolean isTestEnv() {
        return MLocale.getStorage().isTestPreferred();
    }

    /**
     * Expects init to have set configs first; an exception for one config ends the loop and is
     * logged by initAsync, so the remaining configs are not processed.
     */
    @WorkerThread
    private void initClients(Context context) {
        for (I18nConfig config : configs) {
            TextResourceLoader loader = getOrCreateClient(config.projectId, config.namespaceId, config.name, isTestEnv() ? Environment2.Test : Environment2.Product);
            loader.ensurePackages(MLocale.getCurrent(), 1);
            loader.updatePackages(context);
        }
    }

    public String getBaseUrl(){
        return isTestEnv() ? "https://i18n-test.example/api/openapi/" : "https://i18n.example/api/openapi/";
    }
    public synchronized TextResourceLoader getClient(String projectId, String namespaceId, Environment2 env) {
        return getOrCreateClient(projectId, namespaceId, null, env);
    }

    /**
     * Synchronized so two threads asking for a new namespace at once end up sharing one loader
     * rather than each creating its own.
     */
    public synchronized TextResourceLoader getOrCreateClient(String projectId, String namespaceId, String name, Environment2 env) {
        TextResourceLoader client;
        if (clientsByNamespace.containsKey(namespaceId)) {
            client = clientsByNamespace.get(namespaceId);
        } else {
            client = new TextResourceLoader(projectId, namespaceId, name, env);
            clientsByNamespace.put(namespaceId, client);
        }
        return client;
    }
    public I18nMonitor getMonitor() {
        if (monitor == null) {
            monitor = new DefaultI18nMonitor();
        }
        return monitor;
    }


    /**
     * Trace: the first createService(I18nApi.class) misses the cache, builds with the product URL
     * and a RetryInterceptor, and stores the proxy; a second call returns the same object. Any
     * other class takes getBaseUrl() as it is at its first call.
     */
    public <T> T createService(Class<T> serviceClass){
        Object service = serviceCache.get(serviceClass);
        if(service == null){
            String baseUrl = getBaseUrl();
            // I18nApi 始终使用线上地址，并带重试拦截器
            Retrofit.Builder builder = createRetrofitBuilder(serviceClass == I18nApi.class ? "https://i18n.example/api/openapi/" : baseUrl);
            if(serviceClass == I18nApi.class){
                builder.addInterceptor(new RetryInterceptor(retryPolicyProvider));
            }
            service = builder.build().create(serviceClass);
            serviceCache.put(serviceClass, service);
        }
        // The unchecked cast holds because each cache value was created from its own key class.
        return (T)service;
    }


    public void init(Context context, ArrayList<I18nConfig> configs) {
        // Copied so later changes to the caller's list do not alter what the background run
        // iterates.
        this.configs = new ArrayList<>(configs);
        initAsync(context);
    }

    public void setHttpClient(RawCall.Factory httpClient) {
        this.httpClient = httpClient;
    }

    public void setMonitor(I18nMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * The executor is created once and is single-threaded, so repeated calls queue their runs one
     * after another instead of running them concurrently.
     */
    public synchronized void initAsync(final Context context) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    initClients(context);
                } catch (Exception e) {
                    // Catching here keeps a failed run from ending the worker thread, so later
                    // queued runs still execute.
                    I18nLogger.error(e, "");
                }
            }
        });
    }
}
