// Stand-in for React Native's Arguments: makes maps and arrays and turns a map into a Bundle.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        return toBundle(readableMap.toHashMap());
    }

    @SuppressWarnings("unchecked")
    private static Bundle toBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object value = e.getValue();
            if (value == null || value instanceof String) {
                bundle.putString(e.getKey(), (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(e.getKey(), (Boolean) value);
            } else if (value instanceof Number) {
                bundle.putDouble(e.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Map) {
                bundle.putBundle(e.getKey(), toBundle((Map<String, Object>) value));
            } else {
                bundle.putSerializable(e.getKey(), (Serializable) value);
            }
        }
        return bundle;
    }

    /** Nested maps and arrays become HashMap and ArrayList, as toHashMap returns them. */
    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }
}
