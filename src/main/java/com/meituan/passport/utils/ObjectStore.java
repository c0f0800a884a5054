/*
 * Lazily created process-wide singleton whose mutable map is handed out directly by getValues, so
 * every caller reads and writes the same entries.
 */
package com.meituan.passport.utils;

import java.util.HashMap;
import java.util.Map;

public class ObjectStore {
    private static ObjectStore instance;
    private Map<String, Object> values = new HashMap<>();

    private ObjectStore() {
    }

    public static synchronized ObjectStore getInstance() {
        ObjectStore objectStore;
        synchronized (ObjectStore.class) {
            if (instance == null) {
                instance = new ObjectStore();
            }
            objectStore = instance;
        }
        return objectStore;
    }

    public Map<String, Object> getValues() {
        return this.values;
    }
}
