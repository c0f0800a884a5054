package com.meituan.epassport.base.plugins;

import android.text.TextUtils;

import com.meituan.epassport.base.plugins.callbacks.PluginCallback;
import com.meituan.epassport.base.plugins.callbacks.TokenPluginCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the host's hooks into the sign-in screens. A screen started with an "epassport_hook"
 * extra asks for the callback registered under that key; the default key is "epassport".
 */
public final class PluginManager {

    private static final String DEFAULT_HOOK = "epassport";

    private static final Map<String, PluginCallback> callbacks = new HashMap<>();

    private static TokenPluginCallback extendedCallback;

    private PluginManager() {
    }

    public static synchronized void setCallback(PluginCallback callback) {
        setCallback(DEFAULT_HOOK, callback);
    }

    public static synchronized void setCallback(String hook, PluginCallback callback) {
        callbacks.put(hook, callback);
    }

    /**
     * The callback registered under hook, else the default one, else one that intercepts nothing.
     */
    public static synchronized PluginCallback getOrCreateCallback(String hook) {
        PluginCallback callback = callbacks.get(TextUtils.isEmpty(hook) ? DEFAULT_HOOK : hook);
        if (callback == null) {
            callback = callbacks.get(DEFAULT_HOOK);
        }
        if (callback == null) {
            callback = new PluginCallback();
            callbacks.put(DEFAULT_HOOK, callback);
        }
        return callback;
    }

    public static synchronized void setExtendedCallback(TokenPluginCallback callback) {
        extendedCallback = callback;
    }

    public static synchronized TokenPluginCallback getExtendedCallback() {
        if (extendedCallback == null) {
            extendedCallback = new TokenPluginCallback();
        }
        return extendedCallback;
    }
}
