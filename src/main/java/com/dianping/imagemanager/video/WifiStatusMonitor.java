/*
 * Keeps one process-wide monitor that tells listeners when the connection switches between Wi-Fi
 * and non-Wi-Fi. A connectivity receiver on the application context is registered when a listener
 * is added and unregistered once the listener set is empty. Each broadcast posts a message to a
 * main-thread Handler, which re-checks Wi-Fi and notifies listeners only if the result differs
 * from isWifiConnection. Listeners are held weakly, so callers must keep their own reference while
 * they want callbacks.
 */
package com.dianping.imagemanager.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dianping.imagemanager.utils.ImageManagerEnvironment;
import com.dianping.imagemanager.utils.ImageManagerUtils;
import com.dianping.util.NetworkUtils;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理注册的Wifi状态监听：
 * 注册监听后，会向系统注册一个广播，监听网络改变
 */
public class WifiStatusMonitor {
    private static final String TAG = "WifiStatusMonitor";
    private Context applicationContext;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Refreshed on every addListener and compared in notifyListener, so only transitions are
     * reported.
     */
    boolean isWifiConnection;

    public interface WifiStatusChangedListener {
        void onWifiStatusChanged(boolean isWifi);
    }

    /**
     * A listener with no other strong reference can vanish from this set without removeListener;
     * checkListenerSize then unregisters the receiver.
     */
    final Set<WifiStatusChangedListener> refListeners =
            Collections.newSetFromMap(new WeakHashMap<WifiStatusChangedListener, Boolean>());
    private boolean isNetworkStatusBroadcastRegistered = false;
    private AtomicBoolean isInited = new AtomicBoolean(false);
    private IntentFilter connectivityFilter = new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION);

    /**
     * The JVM initializes this holder on the first getInstance, creating the single instance
     * lazily and once.
     */
    private static class VideoWifiStatusObserverInnerClass {
        final static WifiStatusMonitor INSTANCE = new WifiStatusMonitor();
    }

    public static WifiStatusMonitor getInstance() {
        return VideoWifiStatusObserverInnerClass.INSTANCE;
    }

    /**
     * init reads ImageManagerEnvironment.applicationContext here, so it must be set before the
     * first getInstance.
     */
    private WifiStatusMonitor() {
        init();
    }

    public void init() {
        if (!isInited.get()) {
            applicationContext = ImageManagerEnvironment.applicationContext;
            broadcastReceiver = new NetworkStatusBroadcastReceiver();

            isInited.set(true);
        }
    }

    /**
     * A null listener is ignored apart from the log line.
     */
    public synchronized void addListener(WifiStatusChangedListener l) {
        if (l != null) {
            refListeners.add(l);
            registerNetworkStatusBroadcast();
        }
        Log.d(TAG, "addListener, current size=" + refListeners.size());
    }

    public synchronized void removeListener(WifiStatusChangedListener l) {
        refListeners.remove(l);
        if (refListeners.size() == 0) {
            unRegisterNetworkStatusBroadcast();
        }
        Log.d(TAG, "removeListener, current size=" + refListeners.size());
    }

    /**
     * Listeners are called over what getSnapshot returns rather than the live set.
     */
    synchronized void notifyListener(boolean isWifi) {
        if (isWifiConnection != isWifi) {
            isWifiConnection = isWifi;
            for (final WifiStatusChangedListener l :
                    ImageManagerUtils.getSnapshot(refListeners)) {
                l.onWifiStatusChanged(isWifi);
            }
        }
    }

    /**
     * Every Wi-Fi check and listener callback triggered by a broadcast runs on the main thread.
     */
    final Handler notifyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            boolean isWifi = NetworkUtils.isWIFIConnection(applicationContext);
            notifyListener(isWifi);
        }
    };

    void checkListenerSize() {
        if (refListeners.size() == 0) {
            unRegisterNetworkStatusBroadcast();
        }
    }

    private void registerNetworkStatusBroadcast() {
        isWifiConnection = NetworkUtils.isWIFIConnection(applicationContext);
        // The flag keeps the receiver registered at most once, however many listeners are added.
        if (!isNetworkStatusBroadcastRegistered) {
            applicationContext.registerReceiver(broadcastReceiver, connectivityFilter);
            isNetworkStatusBroadcastRegistered = true;
        }
    }
    private void unRegisterNetworkStatusBroadcast() {
        if (isNetworkStatusBroadcastRegistered) {
            applicationContext.unregisterReceiver(broadcastReceiver);
            isNetworkStatusBroadcastRegistered = false;
        }
    }

    private class NetworkStatusBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            notifyHandler.sendEmptyMessage(0);
        }
    }
}
