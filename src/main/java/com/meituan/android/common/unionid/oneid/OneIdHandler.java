package com.meituan.android.common.unionid.oneid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.unionid.DefaultEnvironment;
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;
import com.meituan.uuid.GetUUID;

import java.security.MessageDigest;
import java.util.TreeMap;

/**
 * The union id (OneId) of this install: made once from the device's identifiers (DefaultEnvironment),
 * the device UUID and the app's package, kept in the app's preferences, and the same on every
 * later call.
 */
public class OneIdHandler {
    private static final String PREFS = "oneid_cache";
    private static final String KEY = "oneid";
    private static volatile OneIdHandler instance;

    private final Context context;
    private volatile String oneId;

    private OneIdHandler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static OneIdHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (OneIdHandler.class) {
                if (instance == null) {
                    instance = new OneIdHandler(context);
                }
            }
        }
        return instance;
    }

    /** Loads the kept id, or makes and keeps one. */
    public synchronized void init() {
        if (!TextUtils.isEmpty(oneId)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        oneId = prefs.getString(KEY, null);
        if (TextUtils.isEmpty(oneId)) {
            oneId = digest(new TreeMap<>(new DefaultEnvironment(context).getDefaultEnvironment())
                    + GetUUID.getInstance().getUUID(context) + context.getPackageName());
            prefs.edit().putString(KEY, oneId).commit();
        }
    }

    public void getOneId(IOneIdCallback callback) {
        init();
        if (callback != null) {
            callback.call(oneId);
        }
    }

    private static String digest(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
