// Stand-in for the MSI SDK's ApiCallContext: what an API method sees of its call, the host
// activity, and where it sends its success or error response.
package com.meituan.msi.bean;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.context.PermissionResultCallback;
import com.meituan.msi.context.ResultCallback;
import com.meituan.msi.privacy.permission.PermissionChecker2;

import java.util.concurrent.atomic.AtomicInteger;

public class ApiCallContext {
    private static final AtomicInteger REQUEST_CODES = new AtomicInteger(1);
    private final ApiRequest request;

    public ApiCallContext(ApiRequest request) {
        this.request = request;
    }

    public Context getContext() {
        return request.getContainerContext().getActivityContext().getContext();
    }

    public Activity getActivity() {
        return request.getContainerContext().getActivityContext().getActivity();
    }

    public Lifecycle.Event getLifecycleState() {
        return request.getContainerContext().getActivityContext().getLifecycleState();
    }

    public void onSuccess(Object data) {
        request.getApiCallback().onResult(ApiResponse.success(request, data).toJson());
    }

    public void onError(int code, String message) {
        request.getApiCallback().onResult(ApiResponse.negativeResponse(request, code, message,
                ApiResponse.ResultType.callbackValue).toJson());
    }

    public void onError(String message) {
        onError(ApiResponse.API_EXCEPTION, message);
    }

    public void onFail(String message) {
        onError(ApiResponse.API_EXCEPTION, message);
    }

    /**
     * Answers with each permission's current grant state: this host shows no system prompt, so
     * what the user granted before is what the API gets.
     */
    public void requestPermissions(String[] names, String token, PermissionResultCallback callback) {
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = PermissionChecker2.getUngrantedPermissions(getContext(), token, names[i]).length == 0 ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        callback.onResult(token, names, results, "no prompt in this host");
    }

    /** Starts the page through the host, each call under a request code of its own. */
    public void startActivityForResult(Intent intent, ResultCallback callback) {
        request.getContainerContext().getActivityContext().startActivityForResult(REQUEST_CODES.getAndIncrement(), intent, callback);
    }
}
