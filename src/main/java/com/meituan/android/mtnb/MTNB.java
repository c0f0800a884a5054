package com.meituan.android.mtnb;

import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * The MTNB bridge's shared parts: the module manager every bridge routes messages to, the pool
 * commands do their background work on, the HTTP client of the commands that call a server, and
 * the objects a command hands to another screen.
 */
public final class MTNB {
    private static volatile JsAbstractNativeModuleManager moduleManager;
    private static volatile OkHttpClient httpClient;

    private MTNB() {
    }

    /** Built on first use, with the basic modules. */
    public static JsAbstractNativeModuleManager getJsNativeModuleManager() {
        if (moduleManager == null) {
            synchronized (MTNB.class) {
                if (moduleManager == null) {
                    moduleManager = new JsAbstractNativeModuleManager() {
                    };
                }
            }
        }
        return moduleManager;
    }

    public static Retrofit getRetrofit(String baseUrl) {
        if (httpClient == null) {
            synchronized (MTNB.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient();
                }
            }
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callFactory(OkHttp3CallFactory.create(httpClient))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /** Keeps an object for the screen that the id is handed to (TempDataStore.take). */
    public static void addListenerObject(String id, Object listener) {
        TempDataStore.put(id, listener);
    }

    public static final class ThreadPool {
        private static final ThreadPool INSTANCE = new ThreadPool();
        private final ExecutorService executor = Executors.newCachedThreadPool();

        private ThreadPool() {
        }

        public static ThreadPool getInstance() {
            return INSTANCE;
        }

        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
