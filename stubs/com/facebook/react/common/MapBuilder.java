// Stand-in for React Native's MapBuilder (shrunk name b() = a new empty map).
package com.facebook.react.common;

import java.util.HashMap;

public final class MapBuilder {
    private MapBuilder() {
    }

    public static <K, V> HashMap<K, V> b() {
        return new HashMap<>();
    }
}
