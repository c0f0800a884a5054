/*
 * Binds one script bundle to the shared JS engine dispatcher for a given Context, acting as the
 * host the engine calls back into. The constructor assigns a process-wide unique host id,
 * registers the controller in VCRegistry and starts loading the bundle at once. Events and
 * synchronous script calls are sent through the engine with this controller as the host. Work is
 * posted either to a worker handler on the engine's looper or to a main-thread handler. Service
 * modules are created lazily and cached per class name. destroy2 clears pending handler work,
 * sends the destroy event, queues module teardown, releases the host in the engine and queues its
 * own unregistration.
 */
package com.dianping.picassocontroller.vc;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.dianping.jscore.Value;
import com.dianping.picassocontroller.jse.JsEngineDispatcher;
import com.dianping.picassocontroller.module.PicassoModule;
import com.dianping.picassocontroller.monitor.LoadMonitor;
import com.dianping.picassocontroller.monitor.PerfMonitor;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class PicassoController implements ControllerHost {
    private final String bundleUrl;
    private final JSONObject globalData;
    private final JSONObject options;
    /**
     * Held weakly so the controller does not keep an Activity alive. getContext returns null once
     * the Context is collected.
     */
    private final WeakReference<Context> contextRef;
    private final Handler workerHandler;
    private final Handler mainHandler;
    private String hostId;
    /**
     * Static, so ids are unique across every controller in the process: "host_0", "host_1" and so
     * on.
     */
    private static AtomicInteger hostCounter = new AtomicInteger();
    JsEngineDispatcher engine;
    protected final LoadMonitor loadMonitor;
    protected PerfMonitor perfMonitor;
    /**
     * Keyed by the class's fully qualified name and shared between the caller's thread and the
     * worker thread that destroys modules.
     */
    private Map<String, Object> modules = new ConcurrentHashMap<>();
    public String pageName = "UNKNOWN";


    public PicassoController(@NonNull Context context, String bundleUrl, JSONObject globalData, JSONObject options, String pageName) {
        if (context == null) {
            throw new RuntimeException("Context can not be null");
        }
        // The dispatcher is obtained per Context, and the worker handler runs on its looper, so
        // posted tasks execute on the engine's thread.
        this.engine = JsEngineDispatcher.getInstance(context);
        this.workerHandler = new Handler(engine.getLooper());
        this.mainHandler = new Handler(context.getMainLooper());
        this.hostId = "host_" + hostCounter.getAndIncrement();
        VCRegistry.register(this, hostId);
        this.loadMonitor = engine.getLoadMonitor();
        this.bundleUrl = bundleUrl;
        this.globalData = globalData;
        this.options = options;
        this.contextRef = new WeakReference<>(context);

        if (!TextUtils.isEmpty(pageName)) {
            this.pageName = pageName;
        }
        // Runs last, after every field is assigned, because the engine receives this controller
        // and may read its URL, options and global data.
        loadBundle(bundleUrl, options, globalData);
    }

    private void loadBundle(String bundleUrl, JSONObject options, JSONObject globalData) {
        engine.loadHost(this, bundleUrl, options, globalData);
    }

    @Override
    public String getKey() {
        return hostId;
    }

    // Returns the cached module for the class, creating and initialising it on first request.
    @Override
    public Object getService(Class clazz) {
        Object result;

        String clazzName = clazz.getName();
        if (modules.containsKey(clazzName)) {
            result = modules.get(clazzName);
        } else {
            try {
                // Requires an accessible no-arg constructor. If instantiation or init throws, null
                // is returned and nothing is cached, so a later call tries again.
                result = clazz.newInstance();
                if (result instanceof PicassoModule) {
                    ((PicassoModule) result).host = this;
                    ((PicassoModule) result).init();
                }
                modules.put(clazzName, result);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    public void dispatchEvent(String eventName, Object... data) {
        // The varargs arrive as an Object array, which is empty when no data is given.
        engine.callMethod(this, eventName, data);
    }

    public String getName() {
        return pageName;
    }

    public PerfMonitor getPerfMonitor() {
        // Null until setMonitor is called.
        return perfMonitor;
    }

    @Override
    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public JSONObject getGlobalData() {
        return globalData;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public Handler getWorkerHandler() {
        return workerHandler;
    }

    @NonNull
    public LoadMonitor getLoadMonitor() {
        return loadMonitor;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void destroy2() {
        // Drops queued callbacks on both threads first, so already-posted work does not run
        // against a host that is being destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        workerHandler.removeCallbacksAndMessages(null);
        // The script side is notified before modules and the engine host are torn down.
        dispatchEvent("dispatchOnDestroy");
        try {
            destroyModules();
            engine.destroyHost(this);
            // Unregistration is posted to the worker rather than run inline.
            postToWorker(new Runnable() {
                @Override
                public void run() {
                    VCRegistry.unregister(PicassoController.this);
                }
            });
        } catch (Exception e) {
            // Failures during teardown are only printed and are not rethrown to the Activity.
            e.printStackTrace();
        }
    }

    public void load() {
        dispatchEvent("dispatchOnLoad");
    }

    public void postToWorker(@NonNull Runnable task) {
        engine.postOnWorker(workerHandler, task);
    }

    public void postToMain(@NonNull Runnable task) {
        engine.postOnMain(mainHandler, task);
    }

    public void reloadBundle(String bundleUrl) {
        // Reuses the options and global data from construction. The bundleUrl field is final, so
        // getBundleUrl still returns the original URL after a reload.
        loadBundle(bundleUrl, this.options, this.globalData);
    }

    public void destroyModules() {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. Cached objects that are not PicassoModule instances
                // are skipped.
                for (Object module : modules.values()) {
                    if (module instanceof PicassoModule) {
                        ((PicassoModule) module).destroy();
                    }
                }
            }
        });
    }

    public void setMonitor(PerfMonitor perfMonitor) {
        this.perfMonitor = perfMonitor;
    }

    @WorkerThread
    public Value callScript(String module, Object... arguments) {
        // Blocks until the engine returns the script's result.
        return engine.callMethodSync(this, module, arguments);
    }

}
