package com.meituan.uuid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device UUID: made once on this device, kept in the app's preferences, and the same on
 * every later call and start.
 */
public class GetUUID {
    private static final String PREFS = "mt_uuid";
    private static final String KEY = "uuid";
    private static final GetUUID INSTANCE = new GetUUID();

    private final CopyOnWriteArrayList<UUIDListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<UUIDChangedListener> changedListeners = new CopyOnWriteArrayList<>();

    public static GetUUID getInstance() {
        return INSTANCE;
    }

    public void registerUUIDListener(UUIDListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregisterUUIDListener(UUIDListener listener) {
        listeners.remove(listener);
    }

    public void registerUUIDChangedListener(UUIDChangedListener listener) {
        changedListeners.addIfAbsent(listener);
    }

    /** The kept UUID, or "" when none was made yet; {@code listener} hears of later changes. */
    public String loadUUIDFromSelfCache(Context context, UUIDChangedListener listener) {
        if (listener != null) {
            registerUUIDChangedListener(listener);
        }
        String kept = prefs(context).getString(KEY, "");
        return kept == null ? "" : kept;
    }

    public String getUUID(Context context) {
        return getSyncUUID(context, null);
    }

    /** The UUID, made and kept on the first call; {@code listener} is told it too. */
    public String getSyncUUID(Context context, UUIDListener listener) {
        String created = null;
        String uuid;
        synchronized (this) {
            SharedPreferences prefs = prefs(context);
            uuid = prefs.getString(KEY, null);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY, uuid).commit();
                created = uuid;
            }
        }
        if (created != null) {
            for (UUIDChangedListener l : changedListeners) {
                l.notifyChanged("", created);
            }
        }
        for (UUIDListener l : listeners) {
            l.notify(context, uuid);
        }
        if (listener != null) {
            listener.notify(context, uuid);
        }
        return uuid;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
