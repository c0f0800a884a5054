/*
 * Process-wide singleton that holds one ServiceWorker per WebView, the global and per-scope
 * resource configs, a Retrofit client and a thread pool. createInstance builds it once and loads
 * the saved global config. init then fetches a fresh global config in the background and loads
 * every saved scope config from the same preferences file, where each key is a scope. Both config
 * collections are guarded by scopeLock and the WebView map by workerLock. getFirstMatchedConfig
 * checks scope configs before global ones.
 */
package com.dianping.titans.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.time.SntpClock;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.titans.protocol.utils.GsonProvider;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ServiceWorkerManager {
    public static final String TAG = "knb_sw";
    /**
     * Read once, when the class is loaded.
     */
    public static final boolean DEBUG = KNBWebManager.isDebug();

    private static final String URL_GLOBAL_CONFIG = "http://config.example/knb/sw/global";
    /**
     * Key of the global list in the preferences file. init skips it because every other key there
     * is a scope.
     */
    private static final String SP_KEY_GLOBAL_CONFIG = "GlobalConfig";
    private static final String URL_RETROFIT_BASE = "http://api.example";
    private static final String SP_NAME_WORKERS = "serviceworker";

    // scope按字典序倒序排列, 使更长(更具体)的scope优先匹配
    private static final Comparator<String> sScopeComparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return rhs.compareTo(lhs);
        }
    };

    /**
     * Volatile for the double-checked locking in createInstance.
     */
    private static volatile ServiceWorkerManager sSWM;

    /**
     * Entries are removed only by destroyServiceWorker, so each WebView's worker lives until that
     * call.
     */
    private final Map<WebView, ServiceWorker> mWorkers;
    private final List<ServiceConfig> mGlobalConfig;
    /**
     * Iteration follows sScopeComparator, which gives getFirstMatchedConfig its scope order.
     */
    private final TreeMap<String, List<ServiceConfig>> mWorkerScopeConfig;

    private final Object workerLock = new Object();
    private final Object scopeLock = new Object();

    private Type mConfigListType;
    private Context mContext;
    private Retrofit mRetrofit;
    private ExecutorService mThreadPoolExecutor;
    private SharedPreferences mWorkerSp;

    private ServiceWorkerManager(Context context) {
        this.mGlobalConfig = new ArrayList<>();
        this.mWorkers = new HashMap<>();
        this.mWorkerScopeConfig = new TreeMap<>(sScopeComparator);

        // Keeps the application context rather than the caller's, since the singleton outlives any
        // WebView.
        mContext = context.getApplicationContext();
        mWorkerSp = context.getSharedPreferences(SP_NAME_WORKERS, Context.MODE_PRIVATE);

        try {
            mConfigListType = new TypeToken<List<ServiceConfig>>() {
            }.getType();
            // An empty or bad saved value leaves mGlobalConfig empty until init's fetch succeeds.
            List<ServiceConfig> configs = GsonProvider.getGson().fromJson(mWorkerSp.getString(SP_KEY_GLOBAL_CONFIG, ""), mConfigListType);
            if (configs != null) {
                mGlobalConfig.addAll(configs);
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, null, e);
            }
        }

        mRetrofit = new Retrofit.Builder()
                .baseUrl(URL_RETROFIT_BASE)
                .callFactory(UrlConnectionCallFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                .build();

        // One thread per processor, named "sw #1", "sw #2" and so on. Eight cores give eight
        // threads.
        mThreadPoolExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(),
                new ThreadFactory() {
                    private final AtomicInteger mCount = new AtomicInteger(1);
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        Thread thread = new Thread(r, "sw #" + mCount.getAndIncrement());
                        thread.setPriority(Thread.NORM_PRIORITY);
                        return thread;
                    }
                });
    }

    /**
     * 初始化ServiceWorker所需的资源.
     */
    static boolean createInstance(Context ctx) {
        // A null ctx returns false and creates nothing. Only the first non-null context is used.
        if (sSWM == null) {
            synchronized (ServiceWorkerManager.class) {
                if (sSWM == null && ctx != null) {
                    sSWM = new ServiceWorkerManager(ctx);
                    sSWM.init();
                }
            }
        }
        return sSWM != null;
    }

    static ServiceWorkerManager getInstance() {
        return sSWM;
    }

    /**
     * 注意, 不要在WebView.destroy()之后调用此方法获取ServiceWorker实例
     *
     * @param wv WebView实例，ServiceWorker会以WebView实例为key, 缓存对应的ServiceWorker
     * @return SDK中获取到的ServiceWorker实例
     */
    @Nullable
    public static ServiceWorker getServiceWorker(WebView wv) {
        ServiceWorker sw = null;
        do {
            if (wv == null) {
                break;
            }
            if (!createInstance(wv.getContext())) {
                break;
            }
            ServiceWorkerManager smg = getInstance();
            // Creates one worker per WebView lazily, under workerLock, so concurrent callers get
            // the same instance.
            synchronized (smg.workerLock) {
                sw = smg.mWorkers.get(wv);
                if (sw == null) {
                    sw = new ServiceWorker();
                    smg.mWorkers.put(wv, sw);
                }
            }
        } while (false);

        if (sw == null && DEBUG) {
            Log.e(TAG, "state error", new Exception());
        }
        return sw;
    }

    /**
     * 移除WebView的引用, 不再继续使用ServiceWorker提供的服务.
     * <br/>注意：调用该方法之后避免对ServiceWorker实例的持有
     */
    public static void destroyServiceWorker(WebView wv) {
        do {
            if (wv == null) {
                break;
            }
            ServiceWorkerManager mgr = getInstance();
            if (mgr == null) {
                break;
            }
            // Saves scope usage and starts space cleanup on every destroy, before the worker is
            // removed.
            CacheManager.getInstance().saveScopeUsage();
            OffResManager.triggerSpaceClean(mgr.getContext());

            synchronized (mgr.workerLock) {
                ServiceWorker worker = mgr.mWorkers.get(wv);
                if (worker != null) {
                    worker.destroy();
                    mgr.mWorkers.remove(wv);
                }
            }
        } while (false);
    }

    /**
     * 拉取全局配置, 并加载已保存的各scope配置.
     */
    private void init() {
        // 同步时间
        SntpClock.syncTime(mContext);
        Api api = mRetrofit.create(Api.class);
        // Runs asynchronously. A null body keeps the current list, while an empty list replaces it
        // and is saved.
        api.getServiceConfig(URL_GLOBAL_CONFIG).enqueue(new Callback<List<ServiceConfig>>() {
            @Override
            public void onResponse(Call<List<ServiceConfig>> call, Response<List<ServiceConfig>> response) {
                synchronized (scopeLock) {
                    try {
                        List<ServiceConfig> body = response.body();
                        if (body == null) {
                            return;
                        }
                        mGlobalConfig.clear();
                        mGlobalConfig.addAll(body);
                        String val = GsonProvider.getGson().toJson(mGlobalConfig);
                        mWorkerSp.edit().putString(SP_KEY_GLOBAL_CONFIG, val).apply();
                    } catch (Exception e) {
                        if (DEBUG) {
                            Log.e(TAG, "swm global onResponse", e);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ServiceConfig>> call, Throwable t) {
                if (DEBUG) {
                    Log.e(TAG, "swm onFailure", t);
                }
            }
        });

        // Every key except the global one is read as a scope and parsed. A key that fails to parse
        // is skipped.
        Set<String> keys = mWorkerSp.getAll().keySet();
        for (String key : keys) {
            if (SP_KEY_GLOBAL_CONFIG.equals(key)) {
                continue;
            }
            try {
                if (mConfigListType == null) {
                    mConfigListType = new TypeToken<List<ServiceConfig>>() {
                    }.getType();
                }
                List<ServiceConfig> configs = GsonProvider.getGson().fromJson(mWorkerSp.getString(key, ""), mConfigListType);
                synchronized (scopeLock) {
                    mWorkerScopeConfig.put(key, configs);
                }
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e(TAG, null, e);
                }
            }
        }

        // Cleanup is triggered at startup and again on each destroyServiceWorker.
        OffResManager.triggerSpaceClean(mContext);
    }

    void register(final String scope, final String configUrl, final boolean reset,
                  final ServiceWorker.IRegisterListener listener) {
        // Fetches and stores configs on a pool thread, so the listener runs off the caller's
        // thread.
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Api api = mRetrofit.create(Api.class);
                    Response<List<ServiceConfig>> response = api.getServiceConfig(configUrl).execute();
                    List<ServiceConfig> body = response.body();
                    // A null body gives ERR_CONFIG_EMPTY. An empty list is accepted, and with
                    // reset true it clears the scope's configs.
                    if (body == null) {
                        if (listener != null) {
                            listener.onResult(scope, ServiceWorker.IRegisterListener.ERR_CONFIG_EMPTY, "no config found");
                        }
                        return;
                    }
                    synchronized (scopeLock) {
                        if (!reset) {
                            List<ServiceConfig> list = mWorkerScopeConfig.get(scope);
                            if (list != null) {
                                // Existing configs are appended after the new ones, so the new
                                // entries are checked first.
                                body.addAll(list);
                            }
                        }
                        mWorkerScopeConfig.put(scope, body);
                        String val = GsonProvider.getGson().toJson(body);
                        // The whole merged list is saved under the scope key, which init reloads
                        // on the next start.
                        mWorkerSp.edit().putString(scope, val).apply();
                    }
                    if (listener != null) {
                        listener.onResult(scope, ServiceWorker.IRegisterListener.ERR_SUCCEED, "succeed");
                    }
                } catch (Exception e) {
                    if (DEBUG) {
                        Log.e(TAG, "register.run, ", e);
                    }
                    if (listener != null) {
                        listener.onResult(scope, ServiceWorker.IRegisterListener.ERR_INNER, e.getMessage());
                    }
                }
            }
        });

    }

    void unregister(String scope) {
        synchronized (scopeLock) {
            if (mWorkerScopeConfig.containsKey(scope)) {
                mWorkerScopeConfig.remove(scope);
                mWorkerSp.edit().remove(scope).apply();
            }
        }
    }

    /**
     * Copies the file into the scope directory while holding the write mark for the key. The mark
     * is released in finally. Cache info is saved only after a successful copy, stamped with the
     * SNTP time. An unavailable mark or an IOException returns false.
     */
    boolean putCache(String scope, String url, boolean noQuery, Map<String, String> headers, File cache) {
        boolean res = false;

        CacheManager cm = CacheManager.getInstance();
        String key = FileUtil.getCacheKey(url, noQuery);
        boolean writing = false;
        try {
            File localFile = new File(FileUtil.getScopeDir(scope), key);
            writing = ResourceRWGuarder.checkAndSetWrite(key, false, true);
            if (writing) {
                Util.copyFile(cache, localFile);
            } else {
                return false;
            }
        } catch (IOException e) {
            return res;
        } finally {
            if (writing) {
                ResourceRWGuarder.checkAndSetWrite(key, true, false);
            }
        }
        CacheInfo ci = new CacheInfo(headers, SntpClock.currentTimeMillis());
        cm.saveCacheInfo(scope, key, ci);
        res = true;
        return res;
    }

    Retrofit getRetrofit() {
        return mRetrofit;
    }

    Context getContext() {
        return mContext;
    }

    ExecutorService getThreadPoolExecutor() {
        return mThreadPoolExecutor;
    }

    @Nullable
    Pair<String, ServiceConfig> getFirstMatchedConfig(@NonNull String url, String currentUrl) {
        // With no current URL the scope prefix check is skipped, so every scope is considered.
        boolean doubleCheckScope = !TextUtils.isEmpty(currentUrl);
        synchronized (scopeLock) {
            for (Map.Entry<String, List<ServiceConfig>> entry : mWorkerScopeConfig.entrySet()) {
                String scope = entry.getKey();
                if (doubleCheckScope && !currentUrl.startsWith(scope)) {
                    continue;
                }
                for (ServiceConfig sc : entry.getValue()) {
                    if (sc.match(url)) {
                        return Pair.create(scope, sc);
                    }
                }
            }
            for (ServiceConfig sc : mGlobalConfig) {
                if (sc.match(url)) {
                    return Pair.create("GlobalConfig", sc);
                }
            }
        }
        return null;
    }
}
