// Stand-in for the CIP storage SDK's migrator: copies a plain SharedPreferences file into a channel.
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public final class StorageMigrator {
    private StorageMigrator() {
    }

    /** Copies every entry of the preference file {@code spName} into {@code storage}, then empties it. */
    @SuppressWarnings("unchecked")
    public static boolean migrateFromSharedPreferences(CIPStorageCenter storage, StorageType type, String spName) {
        SharedPreferences from = storage.context().getSharedPreferences(spName, Context.MODE_PRIVATE);
        Map<String, ?> all = from.getAll();
        if (all.isEmpty()) {
            return false;
        }
        SharedPreferences.Editor editor = storage.preferences().edit();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) editor.putString(e.getKey(), (String) v);
            else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
            else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
            else if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
            else if (v instanceof Set) editor.putStringSet(e.getKey(), (Set<String>) v);
        }
        editor.apply();
        from.edit().clear().apply();
        return true;
    }
}
