// Stand-in for the MSI SDK's ApiHandler: runs a request on the API method registered under its
// name, with its arguments read into the method's parameter type, and passes the container's
// lifecycle to the APIs that listen to it.
package com.meituan.msi.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.meituan.msi.bean.ApiCallContext;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.meituan.msi.view.PageLifecycleManager;
import com.meituan.msi.view.ViewProvider;

import java.lang.reflect.InvocationTargetException;

public class ApiHandler implements LifecycleListener {
    private static final Gson GSON = new Gson();
    private final ApiRegistry registry = new ApiRegistry();
    private final PageLifecycleManager pageLifecycleManager;
    private final ViewProvider viewProvider;

    public ApiHandler(PageLifecycleManager pageLifecycleManager, ViewProvider viewProvider) {
        this.pageLifecycleManager = pageLifecycleManager;
        this.viewProvider = viewProvider;
    }

    public void handle(final ApiRequest request) {
        final ApiRegistry.Entry entry = registry.find(request.getName());
        if (entry == null) {
            request.getApiCallback().onResult(ApiResponse.negativeResponse(request, ApiResponse.API_NOT_FOUND,
                    "api not found: " + request.getName(), ApiResponse.ResultType.callbackValue).toJson());
            return;
        }
        if (entry.annotation.onUiThread() && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> invoke(entry, request));
        } else {
            invoke(entry, request);
        }
    }

    private void invoke(ApiRegistry.Entry entry, ApiRequest request) {
        ApiCallContext callContext = new ApiCallContext(request);
        try {
            if (entry.annotation.request() == Void.class) {
                entry.method.invoke(entry.api, callContext);
            } else {
                Object param = request.getArgs() == null ? null : GSON.fromJson(request.getArgs(), entry.annotation.request());
                entry.method.invoke(entry.api, param, callContext);
            }
        } catch (InvocationTargetException e) {
            callContext.onError(ApiResponse.API_EXCEPTION, String.valueOf(e.getCause()));
        } catch (IllegalAccessException e) {
            callContext.onError(ApiResponse.API_EXCEPTION, e.getMessage());
        }
    }

    private void forEachListener(java.util.function.Consumer<LifecycleListener> action) {
        for (IMsiApi api : registry.loaded()) {
            if (api instanceof LifecycleListener) {
                action.accept((LifecycleListener) api);
            }
        }
    }

    @Override
    public void onCreate() {
        forEachListener(LifecycleListener::onCreate);
    }

    @Override
    public void onResume() {
        forEachListener(LifecycleListener::onResume);
    }

    @Override
    public void onPause() {
        forEachListener(LifecycleListener::onPause);
    }

    @Override
    public void onDestroy() {
        forEachListener(LifecycleListener::onDestroy);
    }
}
