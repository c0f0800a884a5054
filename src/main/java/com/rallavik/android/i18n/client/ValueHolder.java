/*
 * Wraps a parameter map in a field that same-package code reads directly.
 */
package com.rallavik.android.i18n.client;

import java.util.Map;

public class ValueHolder {
    Map<String, Object> params;

    public ValueHolder(Map<String, Object> params) {
        this.params = params;
    }
}
