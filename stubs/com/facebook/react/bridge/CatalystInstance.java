// Stand-in for React Native's CatalystInstance. No JS engine runs here: it holds the native
// modules that the packages created, and records every call made to a JS module (for example
// RCTDeviceEventEmitter.emit) in the order sent.
package com.facebook.react.bridge;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalystInstance {
    /** One call sent to the JS side: module interface, method and arguments. */
    public static class JSCall {
        public final String module;
        public final String method;
        public final List<Object> args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new ArrayList<>() : Arrays.asList(args);
        }
    }

    private final String mSourceURL;
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final List<JSCall> mJSCalls = new ArrayList<>();
    private boolean mDestroyed;

    public CatalystInstance(String sourceURL, List<NativeModule> modules) {
        mSourceURL = sourceURL;
        for (NativeModule module : modules) {
            NativeModule existing = mNativeModules.get(module.getName());
            if (existing != null && !module.canOverrideExistingModule()) {
                throw new IllegalStateException("Native module " + module.getName() + " tried to override " + existing.getClass().getName());
            }
            mNativeModules.put(module.getName(), module);
        }
    }

    public String getSourceURL() {
        return mSourceURL;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : mNativeModules.values()) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public NativeModule getNativeModule(String name) {
        return mNativeModules.get(name);
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    synchronized (mJSCalls) {
                        mJSCalls.add(new JSCall(jsInterface.getSimpleName(), method.getName(), args));
                    }
                    return null;
                }));
    }

    public List<JSCall> getJSCalls() {
        synchronized (mJSCalls) {
            return new ArrayList<>(mJSCalls);
        }
    }

    public void destroy() {
        mDestroyed = true;
        for (NativeModule module : mNativeModules.values()) {
            module.onCatalystInstanceDestroy();
        }
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
