/*
 * Keeps a process-wide UUID value in a singleton and fills it from the UUID library in two ways.
 * getSyncUuid calls GetUUID's synchronous getter through reflection. getUuid loads the library's
 * self cache once and registers listeners that overwrite the uuid field whenever the library
 * reports a value. UserInfoUtils.getUuid tries the synchronous path first and falls back to
 * getUuid.
 */
package com.meituan.android.risk.mtretrofit.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.risk.mtretrofit.monitor.log.RiskMtLogger;
import com.meituan.android.risk.mtretrofit.utils.ReflectUtils;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDChangedListener;
import com.meituan.uuid.UUIDListener;

public class UuidManager {

    private static volatile UuidManager instance;
    /**
     * Guards the one-time cache load and listener registration; set inside the class lock only
     * after both calls have run.
     */
    private boolean initialized;

    public String uuid;

    /**
     * Prefers the current UUID. It falls back to the old one only when the current one is empty
     * and the old one differs from the value held.
     */
    public UUIDChangedListener uuidChangedListener = new UUIDChangedListener() {

        @Override
        public void notifyChanged(String oldUUID, String currentUUID) {
            RiskMtLogger.log("GetUUIDManager", "notifyChanged, oldUUID:" + oldUUID + ", currentUUID:" + currentUUID, true);
            if (!TextUtils.isEmpty(currentUUID)) {
                uuid = currentUUID;
            } else if (!TextUtils.isEmpty(oldUUID) && !oldUUID.equals(uuid)) {
                uuid = oldUUID;
            }
        }

    };

    /**
     * Ignores empty notifications, so a held uuid is never blanked by this listener.
     */
    public UUIDListener uuidListener = new UUIDListener() {

        @Override
        public void notify(Context context, String uuidStr) {
            RiskMtLogger.log("GetUUIDManager", "notify, uuid:" + uuidStr, true);
            if (!TextUtils.isEmpty(uuidStr)) {
                uuid = uuidStr;
            }
        }

    };

    public static UuidManager getInstance() {
        if (instance == null) {
            synchronized (UuidManager.class) {
                if (instance == null) {
                    instance = new UuidManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passes a null listener, so no callback is registered on this path. The result may be null
     * when the reflective call returns null, and "" when the GetUUID instance can't be obtained or
     * an exception is swallowed.
     */
    public String getSyncUuid(Context context) {
        String _uuid = "";
        try {
            Object objGetUUID = ReflectUtils.invokeStaticMethod("com.meituan.uuid.GetUUID", "getInstance");
            if (objGetUUID != null) {
                _uuid = (String) ReflectUtils.invokeMethod("getSyncUUID", objGetUUID, new Class[]{Context.class, UUIDListener.class}, new Object[]{context, null});
            }
        } catch (Exception e) {
            // ignore
        }
        return _uuid;
    }

    /**
     * Returns the held uuid if there is one. Otherwise the first call loads from the self cache
     * and registers uuidListener under the class lock. Later calls with an empty value return it
     * as is, without reloading, and rely on the listeners to fill it.
     */
    public String getUuid(Context context) {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        if (!initialized) {
            synchronized (UuidManager.class) {
                if (!initialized) {
                    uuid = GetUUID.getInstance().loadUUIDFromSelfCache(context, uuidChangedListener);
                    GetUUID.getInstance().registerUUIDListener(uuidListener);
                    initialized = true;
                }
            }
        }
        return uuid;
    }

}
