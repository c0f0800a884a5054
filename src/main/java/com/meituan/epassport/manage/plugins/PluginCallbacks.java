/*
 * Holds one lazily created, process-wide instance of each of eight callback types in static
 * AtomicReferences and hands them out through static getters. Each getter creates its instance on
 * first use with compareAndSet and then returns whatever the reference holds, so every caller gets
 * the same object for the lifetime of the class. Nothing in this class clears or replaces a
 * reference once it is set.
 */
package com.meituan.epassport.manage.plugins;

import com.meituan.epassport.manage.plugins.callbacks.DualStringCallback;
import com.meituan.epassport.manage.plugins.callbacks.FragmentErrorCallback;
import com.meituan.epassport.manage.plugins.callbacks.FragmentFinishCallback;
import com.meituan.epassport.manage.plugins.callbacks.FragmentPrepareCallback;
import com.meituan.epassport.manage.plugins.callbacks.FragmentRetryCallback;
import com.meituan.epassport.manage.plugins.callbacks.FragmentSuccessCallback;
import com.meituan.epassport.manage.plugins.callbacks.StringErrorCallback;
import com.meituan.epassport.manage.plugins.callbacks.TokenResultCallback;

import java.util.concurrent.atomic.AtomicReference;

public class PluginCallbacks {

    /**
     * Each reference is read by one getter, and the pairing follows the callback type, not the
     * name: this one backs getNavigationCallback, loginCallbackRef backs getErrorCallback,
     * eventCallbackRef backs getStateCallback, actionCallbackRef backs getActionCallback,
     * resultCallbackRef backs getResultCallback, errorCallbackRef backs getEventCallback,
     * stateCallbackRef backs getLoginCallback and navigationCallbackRef backs getPluginCallback.
     */
    private static final AtomicReference<FragmentPrepareCallback> pluginCallbackRef = new AtomicReference<>();
    private static final AtomicReference<FragmentFinishCallback> loginCallbackRef = new AtomicReference<>();
    private static final AtomicReference<FragmentRetryCallback> eventCallbackRef = new AtomicReference<>();
    private static final AtomicReference<FragmentSuccessCallback> actionCallbackRef = new AtomicReference<>();
    private static final AtomicReference<FragmentErrorCallback> resultCallbackRef = new AtomicReference<>();
    private static final AtomicReference<DualStringCallback> errorCallbackRef = new AtomicReference<>();
    private static final AtomicReference<StringErrorCallback> stateCallbackRef = new AtomicReference<>();

    private static final AtomicReference<TokenResultCallback> navigationCallbackRef = new AtomicReference<>();

    /**
     * If two threads both see null, both construct a callback, but compareAndSet stores only the
     * first; the other object is dropped and the final get returns the stored one to both threads.
     * Callers therefore share one instance, though a constructor may run more than once.
     */
    public static TokenResultCallback getPluginCallback() {
        AtomicReference<TokenResultCallback> callbackRef = navigationCallbackRef;
        if (callbackRef.get() == null) {
            callbackRef.compareAndSet(null, new TokenResultCallback());
        }
        return callbackRef.get();
    }

    public static StringErrorCallback getLoginCallback() {
        // The local variable shadows the static field of the same name and refers to the same
        // AtomicReference, so it does not change the result.
        AtomicReference<StringErrorCallback> stateCallbackRef = PluginCallbacks.stateCallbackRef;
        if (stateCallbackRef.get() == null) {
            stateCallbackRef.compareAndSet(null, new StringErrorCallback());
        }
        return stateCallbackRef.get();
    }

    public static DualStringCallback getEventCallback() {
        AtomicReference<DualStringCallback> errorCallbackRef = PluginCallbacks.errorCallbackRef;
        if (errorCallbackRef.get() == null) {
            errorCallbackRef.compareAndSet(null, new DualStringCallback());
        }
        return errorCallbackRef.get();
    }

    public static FragmentPrepareCallback getNavigationCallback() {
        AtomicReference<FragmentPrepareCallback> pluginCallbackRef = PluginCallbacks.pluginCallbackRef;
        if (pluginCallbackRef.get() == null) {
            pluginCallbackRef.compareAndSet(null, new FragmentPrepareCallback());
        }
        return pluginCallbackRef.get();
    }

    public static FragmentErrorCallback getResultCallback() {
        AtomicReference<FragmentErrorCallback> resultCallbackRef = PluginCallbacks.resultCallbackRef;
        if (resultCallbackRef.get() == null) {
            resultCallbackRef.compareAndSet(null, new FragmentErrorCallback());
        }
        return resultCallbackRef.get();
    }

    public static FragmentFinishCallback getErrorCallback() {
        AtomicReference<FragmentFinishCallback> loginCallbackRef = PluginCallbacks.loginCallbackRef;
        if (loginCallbackRef.get() == null) {
            loginCallbackRef.compareAndSet(null, new FragmentFinishCallback());
        }
        return loginCallbackRef.get();
    }

    public static FragmentRetryCallback getStateCallback() {
        AtomicReference<FragmentRetryCallback> eventCallbackRef = PluginCallbacks.eventCallbackRef;
        if (eventCallbackRef.get() == null) {
            eventCallbackRef.compareAndSet(null, new FragmentRetryCallback());
        }
        return eventCallbackRef.get();
    }

    public static FragmentSuccessCallback getActionCallback() {
        AtomicReference<FragmentSuccessCallback> actionCallbackRef = PluginCallbacks.actionCallbackRef;
        if (actionCallbackRef.get() == null) {
            actionCallbackRef.compareAndSet(null, new FragmentSuccessCallback());
        }
        return actionCallbackRef.get();
    }

}
