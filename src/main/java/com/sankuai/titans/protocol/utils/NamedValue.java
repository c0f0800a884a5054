/*
 * Pairs a fixed name with a value of any type.
 */
package com.sankuai.titans.protocol.utils;

import android.support.annotation.NonNull;

public class NamedValue<T> {
    private final String name;
    /**
     * Package-private and not final, so code in this package can replace the value while the name
     * stays fixed.
     */
    T value;

    public NamedValue(@NonNull String name, T value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

}
