/*
 * Keeps per-scope caching state as a process-wide singleton. It tracks scopes in visit order and
 * saves that order to a newline-separated file. It keeps one bundle description file per scope and
 * stores per-path CacheInfo entries as JSON in one SharedPreferences file per scope. The scope
 * order is guarded by a dedicated lock, while the SharedPreferences methods synchronize on the
 * instance. File failures are logged rather than thrown.
 */
package com.dianping.titans.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

final class CacheManager {

    private static final String TAG = "knb_cm";
    private static final String USAGE_SPILT_CHAR = "\n";
    private static final String SP_NAME_PREFIX = "sp_swc_";

    /**
     * Memo from scope to SharedPreferences file name; it is touched only through getSpName, and
     * every caller of that method holds the instance lock.
     */
    private final HashMap<String, String> mScopeSpName;

    /**
     * Used as an ordered set whose values are always null; insertion order runs from least to most
     * recently visited, because visitScope re-inserts a scope at the end.
     */
    private final LinkedHashMap<String, String> mScopeUsage;

    private final Object mScopeUsageLock;

    private static volatile CacheManager sInstance = null;

    /**
     * Seeds the usage order from the file written by saveScopeUsage; split drops the trailing
     * empty piece, so "a\nb\n" restores keys a then b. A read failure leaves the order empty.
     */
    private CacheManager() {
        mScopeSpName = new HashMap<>();
        mScopeUsage = new LinkedHashMap<>();
        mScopeUsageLock = new Object();
        try {
            final File f = FileUtil.getScopeUsageFile();
            final String data = FileUtil.readFile(f);
            if (!TextUtils.isEmpty(data)) {
                for (String s : data.split(USAGE_SPILT_CHAR)) {
                    mScopeUsage.put(s, null);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, null, e);
        }
    }

    static CacheManager getInstance() {
        if (sInstance == null) {
            synchronized (CacheManager.class) {
                if (sInstance == null) {
                    sInstance = new CacheManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The name is the prefix plus Util.getUrlMD5Safe of the scope, computed once per scope and
     * then reused from the memo.
     */
    private String getSpName(final String scope) {
        String spName = mScopeSpName.get(scope);
        if (TextUtils.isEmpty(spName)) {
            spName = SP_NAME_PREFIX + Util.getUrlMD5Safe(scope);
            mScopeSpName.put(scope, spName);
        }
        return spName;
    }

    /**
     * Returns a snapshot copy in usage order, so callers can iterate without holding the lock.
     */
    Set<String> getScopeUsage() {
        synchronized (mScopeUsageLock) {
            return new LinkedHashSet<>(mScopeUsage.keySet());
        }
    }

    void saveScopeUsage() {
        try {
            final Set<String> scopeList = getScopeUsage();
            final StringBuilder sb = new StringBuilder();

            for (String s : scopeList) {
                sb.append(s).append(USAGE_SPILT_CHAR);
            }
            final File f = FileUtil.getScopeUsageFile();
            FileUtil.writeFile(f, sb.toString());
        } catch (Throwable e) {
            Log.e(TAG, null, e);
        }
    }

    /**
     * Removing before putting moves an existing scope to the end, because a plain put would keep
     * its old position. Visiting b in [a, b, c] gives [a, c, b].
     */
    void visitScope(String scope) {
        synchronized (mScopeUsageLock) {
            mScopeUsage.remove(scope);
            mScopeUsage.put(scope, null);
        }
    }

    /**
     * Saves at once, unlike visitScope; saveScopeUsage takes the same lock again through
     * getScopeUsage, which Java monitors allow.
     */
    void removeUsage(String scope) {
        synchronized (mScopeUsageLock) {
            mScopeUsage.remove(scope);
            saveScopeUsage();
        }
    }

    /**
     * Any exception is logged and yields null.
     */
    NetResult.OffBundle getOffBundleInfo(String scope) {
        NetResult.OffBundle retOffBundle = null;

        try {
            final File f = FileUtil.getOffBundleInfoFile(scope);
            final String data = FileUtil.readFile(f);
            final NetResult.OffBundle offBundle = Util.fromJson(data, NetResult.OffBundle.class);
            retOffBundle = offBundle;
        } catch (Throwable e) {
            Log.e(TAG, null, e);
        }

        return retOffBundle;
    }

    void saveOffBundleInfo(String scope, NetResult.OffBundle offBundle) {
        try {
            final File f = FileUtil.getOffBundleInfoFile(scope);
            FileUtil.writeFile(f, offBundle.toString());
        } catch (Throwable e) {
            Log.e(TAG, null, e);
        }
    }

    CacheInfo getCacheInfo(final String scope, final String path) {
        synchronized (this) {
            Context context = ServiceWorkerManager.getInstance().getContext();
            final String spName = getSpName(scope);
            final SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            final String data = sp.getString(path, "");
            return Util.fromJson(data, CacheInfo.class);
        }
    }

    void removeCacheInfo(final String scope, final String path) {
        synchronized (this) {
            Context context = ServiceWorkerManager.getInstance().getContext();
            final String spName = getSpName(scope);
            final SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            sp.edit().remove(path).apply();
        }
    }

    /**
     * Overwrites any entry for the path with the JSON form of cacheInfo; apply writes in the
     * background, and the method returns true in every case.
     */
    boolean saveCacheInfo(final String scope, final String path, final CacheInfo cacheInfo) {
        synchronized (this) {
            Context context = ServiceWorkerManager.getInstance().getContext();
            final String spName = getSpName(scope);
            final SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            sp.edit().putString(path, cacheInfo.toString()).apply();
        }
        return true;
    }
}
