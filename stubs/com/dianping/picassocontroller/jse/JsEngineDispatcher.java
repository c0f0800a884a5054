// Stand-in for the Picasso JS engine host (a native JS runtime that cannot be had here). It keeps
// the worker thread the pages run on and the bundle each page loaded, and runs no script: a
// method call on a page does nothing and a synchronous call answers an empty value.
package com.dianping.picassocontroller.jse;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dianping.jscore.Value;
import com.dianping.picassocontroller.monitor.LoadMonitor;
import com.dianping.picassocontroller.vc.ControllerHost;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsEngineDispatcher {
    private static JsEngineDispatcher instance;
    private final HandlerThread worker;
    private final LoadMonitor loadMonitor = new LoadMonitor();
    private final Map<String, String> bundles = new ConcurrentHashMap<>();

    private JsEngineDispatcher() {
        worker = new HandlerThread("picasso-js");
        worker.start();
    }

    public static synchronized JsEngineDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new JsEngineDispatcher();
        }
        return instance;
    }

    public Looper getLooper() {
        return worker.getLooper();
    }

    public LoadMonitor getLoadMonitor() {
        return loadMonitor;
    }

    public void loadHost(ControllerHost host, String bundle, JSONObject options, JSONObject globalData) {
        bundles.put(host.getKey(), bundle == null ? "" : bundle);
    }

    public void destroyHost(ControllerHost host) {
        bundles.remove(host.getKey());
    }

    public void callMethod(ControllerHost host, String method, Object... arguments) {
    }

    public Value callMethodSync(ControllerHost host, String method, Object... arguments) {
        return new Value(null);
    }

    public void sendCallback(ControllerHost host, String callbackName, JSONObject data, String phase) {
    }

    public void postOnWorker(Handler handler, Runnable task) {
        handler.post(task);
    }

    public void postOnMain(Handler handler, Runnable task) {
        handler.post(task);
    }
}
