// Stand-in for the CIP storage SDK: one storage channel kept in a SharedPreferences file, with
// its directories under the app's files or cache folder.
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CIPStorageCenter {
    private static final Map<String, CIPStorageCenter> INSTANCES = new HashMap<>();

    private final Context context;
    private final String channel;
    private final SharedPreferences prefs;
    private final CopyOnWriteArrayList<StorageChangeListener> listeners = new CopyOnWriteArrayList<>();

    private CIPStorageCenter(Context context, String channel) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.channel = channel;
        this.prefs = this.context.getSharedPreferences("cips_" + channel, Context.MODE_PRIVATE);
    }

    public static CIPStorageCenter instance(Context context, String channel) {
        return instance(context, channel, 0);
    }

    /** {@code mode} (the SDK's process mode) does not change where values go here. */
    public static synchronized CIPStorageCenter instance(Context context, String channel, int mode) {
        CIPStorageCenter c = INSTANCES.get(channel);
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (c == null || c.context != app) {
            c = new CIPStorageCenter(context, channel);
            INSTANCES.put(channel, c);
        }
        return c;
    }

    /** The folder {@code name} of {@code channel}; NEITHER puts it under the cache folder. */
    public static File getStorageDir(Context context, String channel, String name, StorageType type) {
        File root = type == StorageType.NEITHER ? context.getCacheDir() : context.getFilesDir();
        File dir = new File(new File(new File(root, "cips"), channel), name == null ? "" : name);
        dir.mkdirs();
        return dir;
    }

    Context context() {
        return context;
    }

    SharedPreferences preferences() {
        return prefs;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public String getString(String key, String def, StorageType type) {
        return getString(key, def);
    }

    public boolean setString(String key, String value) {
        return put(prefs.edit().putString(key, value), key);
    }

    public boolean setString(String key, String value, StorageType type) {
        return setString(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public boolean setBoolean(String key, boolean value) {
        return put(prefs.edit().putBoolean(key, value), key);
    }

    public int getInteger(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean setInteger(String key, int value) {
        return put(prefs.edit().putInt(key, value), key);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean setLong(String key, long value) {
        return put(prefs.edit().putLong(key, value), key);
    }

    public float getFloat(String key, float def) {
        return prefs.getFloat(key, def);
    }

    public boolean setFloat(String key, float value) {
        return put(prefs.edit().putFloat(key, value), key);
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        return prefs.getStringSet(key, def);
    }

    public boolean setStringSet(String key, Set<String> value) {
        return put(prefs.edit().putStringSet(key, value), key);
    }

    public <T> T getObject(String key, StorageSerializer<T> serializer) {
        return serializer.deserialize(prefs.getString(key, null));
    }

    public <T> boolean setObject(String key, T value, StorageSerializer<T> serializer) {
        return setString(key, serializer.serialize(value));
    }

    /** A Parcelable kept as the Base64 text of its parcel; null when absent or unreadable. */
    public <T extends android.os.Parcelable> T getParcelable(String key, android.os.Parcelable.Creator<T> creator) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            byte[] bytes = android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public boolean setParcelable(String key, android.os.Parcelable value) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return setString(key, android.util.Base64.encodeToString(parcel.marshall(), android.util.Base64.NO_WRAP));
        } finally {
            parcel.recycle();
        }
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean remove(String key) {
        return put(prefs.edit().remove(key), key);
    }

    public boolean remove(String key, StorageType type) {
        return remove(key);
    }

    public boolean clearAll() {
        boolean ok = prefs.edit().clear().commit();
        for (StorageChangeListener l : listeners) {
            l.onStorageCleared(channel, StorageType.DEFAULT);
        }
        return ok;
    }

    public void registerListener(StorageChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregisterListener(StorageChangeListener listener) {
        listeners.remove(listener);
    }

    private boolean put(SharedPreferences.Editor editor, String key) {
        boolean ok = editor.commit();
        for (StorageChangeListener l : listeners) {
            l.onStorageChanged(channel, StorageType.DEFAULT, key);
        }
        return ok;
    }
}
