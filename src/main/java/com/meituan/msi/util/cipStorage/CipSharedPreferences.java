/*
 * Adapts one CipStorage instance to Android's SharedPreferences and its Editor in the same object.
 * edit() returns this, so every put, remove and clear call writes straight to storage when it is
 * called. apply() and commit() therefore have nothing pending and only report success. Reads go to
 * the same storage. Change listeners are wrapped in StorageChangeListener objects and kept in a
 * map, so unregistering can find the wrapper that was handed to storage.
 */
package com.meituan.msi.util.cipStorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.meituan.android.cipstorage.CipStorage;
import com.meituan.android.cipstorage.StorageChangeListener;
import com.meituan.android.cipstorage.StorageType;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CipSharedPreferences implements SharedPreferences, SharedPreferences.Editor
{
    /**
     * Opened once in the constructor and shared by every read and write, so the preference view
     * and the editor view always see the same data.
     */
    private final CipStorage storage;

    /**
     * Maps each caller's listener to the storage wrapper that was registered for it. A concurrent
     * map lets register and unregister run on different threads without extra locking, but it
     * rejects null keys, so a null listener throws before storage is touched.
     */
    private final Map<OnSharedPreferenceChangeListener, StorageChangeListener> listeners = new ConcurrentHashMap<>();

    public CipSharedPreferences(Context context, String name)
    {
        storage = CipStorage.getInstance(context, name, 2);
    }

    /**
     * Each put already reached storage when it was called, so there is nothing left to flush here.
     */
    @Override
    public void apply() {}

    @Override
    public Editor clear()
    {
        // Empties each of the five typed value groups in turn and returns this so calls can be
        // chained.
        storage.clearLongs();
        storage.clearBooleans();
        storage.clearStrings();
        storage.clearInts();
        storage.clearFloats();
        return this;
    }

    @Override
    public boolean commit()
    {
        // Reports success unconditionally, because writes are not batched and cannot fail at this
        // point.
        return true;
    }

    @Override
    public boolean contains(String key)
    {
        return storage.contains(key);
    }

    @Override
    public Editor edit()
    {
        // No separate editor or pending change set exists: the returned editor is this object,
        // with the same storage behind it.
        return this;
    }

    @Override
    public Map<String, ?> getAll()
    {
        return storage.getAll();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue)
    {
        return storage.getBoolean(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue)
    {
        return storage.getFloat(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue)
    {
        return storage.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue)
    {
        return storage.getLong(key, defValue);
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue)
    {
        return storage.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues)
    {
        return storage.getStringSet(key, defValues);
    }

    @Override
    public Editor putBoolean(String key, boolean value)
    {
        storage.setBoolean(key, value);
        return this;
    }

    @Override
    public Editor putFloat(String key, float value)
    {
        storage.setFloat(key, value);
        return this;
    }

    @Override
    public Editor putInt(String key, int value)
    {
        storage.setInt(key, value);
        return this;
    }

    @Override
    public Editor putLong(String key, long value)
    {
        storage.setLong(key, value);
        return this;
    }

    @Override
    public Editor putString(String key, @Nullable String value)
    {
        storage.setString(key, value);
        return this;
    }

    @Override
    public Editor putStringSet(String key, @Nullable Set<String> values)
    {
        storage.setStringSet(key, values);
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener)
    {
        // Forwards per-key change events with this object as the source. Clear events are dropped,
        // so a registered listener gets no callback when storage is cleared.
        StorageChangeListener storageListener = new StorageChangeListener()
        {
            @Override
            public void onStorageChanged(String channel, StorageType storageType, String key)
            {
                listener.onSharedPreferenceChanged(CipSharedPreferences.this, key);
            }

            @Override
            public void onStorageCleared(String channel, StorageType storageType) {}
        };
        // The map entry is stored before storage registration so that unregister can look up this
        // exact wrapper later.
        listeners.put(listener, storageListener);
        storage.registerListener(storageListener);
    }

    @Override
    public Editor remove(String key)
    {
        storage.remove(key);
        return this;
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
    {
        // An unknown listener maps to null, and in that case storage is not called at all.
        StorageChangeListener storageListener = listeners.remove(listener);
        if (storageListener != null) {
            storage.unregisterListener(storageListener);
        }
    }
}
