/*
 * Dumps one private SharedPreferences file as a map from key to String.valueOf of its value, or
 * only the entry for spID when that is non-empty.
 */
package com.meituan.android.common.holmes.scanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.holmes.HolmesSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SharedPrefsScanner {

    public static Map<String, String> scanSharedPreferences(String spName, String spID) {

        if (TextUtils.isEmpty(spName)) {
            throw new RuntimeException("SharedPreferences fileName is null");
        }

        Map<String, String> result = new HashMap<>();

        if (HolmesSettings.getContext() == null) {
            throw new RuntimeException("context is null");
        }

        SharedPreferences sp = HolmesSettings.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);

        if (sp == null) {
            throw new RuntimeException("preferences is null");
        }

        Map<String, ?> data = sp.getAll();

        if (!TextUtils.isEmpty(spID)) {
            // A key absent from the file still gets an entry, because String.valueOf(null) yields
            // the text "null".
            result.put(spID, String.valueOf(data.get(spID)));
            return result;
        }

        Set<?> dataValues = data.entrySet();
        // Every value type is flattened with String.valueOf, so a string set appears as its
        // toString text.
        for (Object prefs : dataValues) {
            Map.Entry entry = (Map.Entry) prefs;
            result.put((String) entry.getKey(), String.valueOf(entry.getValue()));
        }

        return result;
    }
}
