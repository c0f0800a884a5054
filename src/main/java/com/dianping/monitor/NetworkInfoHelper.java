/*
 * Reports the device's current network as a small integer code for monitoring, reading the active
 * NetworkInfo from ConnectivityManager. The first instance created with a non-null context
 * registers a NetworkChangeReceiver on the application context; an AtomicBoolean ensures this is
 * attempted at most once per process. After that, the first uncached lookup turns on the static
 * useCache flag, and later lookups reuse the static cachedNetworkInfo and cachedSubtype instead of
 * querying again. The connectivity manager and the caches are static and shared by all instances.
 */
package com.dianping.monitor;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * NetworkInfoHelper
 */
public class NetworkInfoHelper {
    private static NetworkInfo cachedNetworkInfo;
    private static int cachedSubtype;
    private static ConnectivityManager connectivityManager;
    /**
     * Set to true before the registration call, so no later instance attempts registration again.
     */
    private static AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    /**
     * Package-visible so other code in this package can change it. While it is true and a cached
     * value exists, getActiveNetworkInfo returns the cache.
     */
    static boolean useCache;
    private final Context appContext;
    private boolean networkChangeListening;

    public NetworkInfoHelper(Context context) {
        super();
        appContext = context;
        // Records whether a receiver registration has happened process-wide. Only then does
        // getActiveNetworkInfo switch caching on.
        networkChangeListening = ensureReceiverRegistered(context).get();
    }

    private static AtomicBoolean ensureReceiverRegistered(Context context) {
        // A null context skips registration and just returns the current flag.
        if (context == null) {
            return receiverRegistered;
        }

        if (receiverRegistered.compareAndSet(false, true)) {
            // Registers on the application context rather than on the caller's context.
            registerConnectivityReceiver(context.getApplicationContext());
        }

        return receiverRegistered;
    }

    private static void registerConnectivityReceiver(final Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            context.registerReceiver(new NetworkChangeReceiver(), intentFilter);
        } catch (Exception e) {
            MonitorLog.logException(e);
        }

    }

    protected ConnectivityManager getConnectivityManager() {
        // Fetched lazily once and kept in a static field that every instance shares.
        if (connectivityManager == null) {
            try {
                connectivityManager = (ConnectivityManager) this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception ex) {
                MonitorLog.logException(ex);
            }

        }

        return connectivityManager;
    }

    /**
     * 1：WIFI, 2：2G, 3：3G, 4：4G, 5：5G, 0：Other
     */
    public int getNetworkType() {
        if (this.getConnectivityManager() == null) {
            return 0;
        } else {
            // Any exception from the lookup or the mapping is logged and yields 0.
            try {
                NetworkInfo ex = this.getActiveNetworkInfo();
                if (ex == null) {
                    return 0;
                } else {
                    // Type 1 maps straight to 1, type 0 picks a code from the subtype table below,
                    // and any other type gives 0. For example, type 0 with subtype 13 returns 4,
                    // and with subtype 20 returns 5.
                    switch (ex.getType()) {
                        case 0:
                            // Reads cachedSubtype, which getActiveNetworkInfo updates on each
                            // uncached non-null lookup. Every branch returns, so control never
                            // falls into case 1.
                            switch (cachedSubtype) {
                                case 1:
                                case 2:
                                case 4:
                                case 7:
                                case 11:
                                    return 2;
                                case 3:
                                case 5:
                                case 6:
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                case 14:
                                case 15:
                                    return 3;
                                case 13:
                                    return 4;
                                case 19:
                                default:
                                    return 0;
                                case 20:
                                    return 5;
                                case 16:
                                case 17:
                                case 18:
                                    return 0;
                            }
                        case 1:
                            return 1;
                        default:
                            return 0;
                    }
                }
            } catch (Exception ex) {
                MonitorLog.logException(ex);
                return 0;
            }
        }
    }

    public boolean isNetworkAvailable(Context context) {
        // Returns false when there is no active network, including when the connectivity manager
        // could not be obtained. The answer may come from the cache.
        NetworkInfo activeNetwork = getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isAvailable());

    }

    @Deprecated
    protected NetworkInfo getActiveNetworkInfo() {
        NetworkInfo ret = null;
        // A cache hit needs both the flag and a non-null cached value, so a null result is queried
        // again on the next call.
        if (useCache && cachedNetworkInfo != null) {
            return cachedNetworkInfo;
        }
        ConnectivityManager cm = this.getConnectivityManager();
        if (cm == null) {
            return null;
        }
        ret = cm.getActiveNetworkInfo();
        // The cache is overwritten even with null. In that case cachedSubtype keeps its previous
        // value.
        cachedNetworkInfo = ret;
        if (ret != null) {
            cachedSubtype = ret.getSubtype();
        }
        MonitorLog.logDebugInfo("NetworkInfoHelper", "networkTypeCache:" + cachedSubtype);
        // Caching starts only once a receiver has been registered. Without one, every call queries
        // ConnectivityManager.
        if (networkChangeListening) {
            useCache = true;
        }

        return cachedNetworkInfo;
    }
}
