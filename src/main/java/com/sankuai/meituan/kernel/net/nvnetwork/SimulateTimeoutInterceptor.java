/*
 * Delays requests to simulate a slow network, using two CIP storage values: an on/off flag and a
 * delay in seconds. Both are read at construction and reloaded when the storage listener reports a
 * change to either key. intercept checks them on each request before proceeding.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Interceptor2;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.Request;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageChangeListener;
import com.meituan.android.cipstorage.StorageType;
import com.sankuai.meituan.kernel.net.base.NetConfigHolder;
import com.sankuai.meituan.kernel.net.utils.NetUtils;

public class SimulateTimeoutInterceptor implements Interceptor2,
        StorageChangeListener {

    /**
     * These fields are volatile because the storage listener writes them while request threads
     * read them.
     */
    private volatile boolean timeoutEnabled = false;
    private volatile int timeoutSeconds = 0;

    public SimulateTimeoutInterceptor() {
        CIPStorageCenter storage = NetUtils.getStorage(NetConfigHolder.getApplication());
        storage.registerListener(this);

        loadTimeoutEnabled(storage);
        loadTimeoutValue(storage);
    }

    private void loadTimeoutEnabled(CIPStorageCenter storage) {
        if (storage != null) {
            timeoutEnabled = storage.getBoolean("enable_simulate_network_timeout", false);
        }
    }

    private void loadTimeoutValue(CIPStorageCenter storage) {
        if (storage != null) {
            timeoutSeconds = storage.getInteger("simulate_network_timeout_value", 0);
        }
    }

    @Override
    public void onStorageChanged(String channel, StorageType storageType, String key) {
        // Only the key that changed is reloaded, from the storage of the channel named in the
        // callback.
        CIPStorageCenter storage = CIPStorageCenter.instance(NetConfigHolder.getApplication(), channel);
        if ("enable_simulate_network_timeout".equals(key)) {
            loadTimeoutEnabled(storage);
        } else if ("simulate_network_timeout_value".equals(key)) {
            loadTimeoutValue(storage);
        }

    }

    @Override
    public void onStorageCleared(String channel, StorageType storageType) {
        // not impl
    }

    @Override
    public rx.Observable<NetworkResponse> intercept(Interceptor2.Chain chain) {
        Request request = chain.request();
        // simulate network timeout (seconds)
        if (timeoutEnabled) {
            // The volatile field is read once, so the check and the sleep use the same value even
            // if it changes meanwhile.
            int timeoutSeconds = this.timeoutSeconds;
            if (timeoutSeconds > 0) {
                try {
                    // The calling thread blocks before the request goes on; a value of 5 waits
                    // 5000 ms, and zero or negative skips the wait.
                    Thread.sleep(timeoutSeconds * 1000);
                } catch (InterruptedException e) {
                    // An interruption ends the wait early and restores the interrupt flag, and the
                    // request still proceeds.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
            }
        }

        return chain.proceed(request);
    }
}
